/*
 * Shows a live camera preview through a GL surface view that blends a sky image and a colour
 * lookup filter into each frame, and captures filtered photos that are saved through FileUtil.
 * Picking a filter from the horizontal list, or swiping across the preview, reaches
 * filterCallback, which builds the two config strings and their intensities in shared fields. The
 * seek bars change those intensities, and every capture path (button, timer, volume keys) reads
 * the fields. flagScreen cycles the preview through 3:4, 1:1 and full screen, and decides how the
 * bars, grid lines and icon tints are laid out. initData and initAction use views found in
 * initViews, so initViews has to run first.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.adapters.SkyFilterAdapter;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;
import com.syneno.skyfilter.camerasky.picsky.interfaces.FilterCallback;
import com.syneno.skyfilter.camerasky.picsky.manager.EffectManager;
import com.syneno.skyfilter.camerasky.picsky.models.SkyFilter;
import com.syneno.skyfilter.camerasky.picsky.utils.AniUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.CameraTools;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.PermissionsUtil;
import com.syneno.skyfilter.camerasky.picsky.widget.FocusView;
import com.syneno.skyfilter.camerasky.picsky.constant.CIntent;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;
import com.syneno.skyfilter.camerasky.picsky.constant.CColor;

import java.util.List;
import java.util.Locale;

import org.wysaid.myUtils.MsgUtil;
import org.wysaid.view.CameraGLSurfaceViewWithTexture;

public class CameraSkyActivity extends BaseActivity implements FilterCallback, GestureDetector.OnGestureListener {
    private static final String TAG = CameraSkyActivity.class.getName();

    /**
     * Positions in the aspect cycle and indexes into idsImageSize; onHandleChangeSize steps
     * through them in this order.
     */
    private static final int FLAG_3X4 = 0;
    private static final int FLAG_1X1 = 1;
    private static final int FLAG_FULL_SCREEN = 2;

    /**
     * Base size handed to the camera for picture and recording size; with the 4:3 factor,
     * recording is preset to 1152 x 1536.
     */
    private static final int QUALITY = 1152;

    //Custom view
    private View viewHeader;
    private ImageView imgBack;
    private ImageView imgTimer;
    private ImageView imgSizeChange;
    private ImageView imgSwitch;
    private ImageView imgFlash;

    private ImageView imgTakePicture;
    private ImageView imgGallery;
    private ImageView imgEffect;

    private CameraGLSurfaceViewWithTexture cameraSky;
    private RecyclerView rcvFilter;

    private TextView lblFilter;
    private TextView lblContent;
    private LinearLayout lnlFilterDescription;
    private GestureDetector gestureDetector;

    private String localLang;
    private int width, height;

    //----- value handle
    private int flagScreen = FLAG_3X4;
    /**
     * Tint for toolbar icons in the non-full-screen layouts; full screen and inactive states use
     * white instead.
     */
    private int colorRatio = Color.parseColor(CColor.COLOR_RATIO);
    /**
     * Icon order must match the FLAG values, because flagScreen indexes this array directly.
     */
    private int[] idsImageSize = {R.drawable.ic_rectangle, R.drawable.ic_square, R.drawable.ic_rectangle_scr};


    /**
     * Intensities in the range 0 to 1, written by filterCallback and by the seek bars and read at
     * every capture.
     */
    private float intensityFilter, intensitySky;
    /**
     * Effect config strings built in filterCallback; either is null when the selected filter has
     * no matching path.
     */
    private String cfFilter, cfSky;

    private AppCompatSeekBar sekProcessCloud;
    private AppCompatSeekBar sekProcessFilter;
    private TextView lblProcessCloud;
    private TextView lblProcessFilter;
    private RelativeLayout relProgress;

    private TextView lblCountdown;
    /**
     * Countdown length in seconds: one of 0, 3, 7 or 10, where 0 means capture at once.
     */
    private int timer = 0;
    /**
     * Non-null only while a countdown is running; onCountDownTimerCapture uses this to refuse a
     * second countdown.
     */
    private CountDownTimer countDownTimer;
    private View viewBottom, viewTop;

    private View viewTopSlide, viewBottomSlide;
    private View viewFlashTake;
    private View gridVerticalLeft, gridVerticalRight, gridHorizontalTop, gridHorizontalBottom;
    private FocusView focusView;
    /**
     * Last tap position in view pixels, stored by onSingleTapUp and read later when the snapshot
     * bitmap arrives.
     */
    private float tapX , tapY;
    /**
     * Whether the intensity bars and filter list are currently hidden; onHandleEffect flips it.
     */
    private boolean isEffectHidden;
    private SkyFilterAdapter filterAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_sky;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHeader = findViewById(R.id.view_header);
        imgBack = findViewById(R.id.img_back);
        imgTimer = findViewById(R.id.img_time);
        imgSizeChange = findViewById(R.id.img_size_change);
        imgSwitch = findViewById(R.id.img_switch_camera);
        imgFlash = findViewById(R.id.img_flash);

        imgTakePicture = findViewById(R.id.img_take_picture);
        imgGallery = findViewById(R.id.img_gallery);
        imgEffect = findViewById(R.id.img_effect);
        rcvFilter = findViewById(R.id.rcv_filter);
        cameraSky = findViewById(R.id.myGLSurfaceView);

        lblFilter = findViewById(R.id.lbl_filter);
        lblContent = findViewById(R.id.lbl_content);
        lnlFilterDescription = findViewById(R.id.lnl_filter_description);

        sekProcessCloud = findViewById(R.id.sek_process_cloud);
        sekProcessFilter = findViewById(R.id.sek_process_filter);
        lblProcessCloud = findViewById(R.id.lbl_process_cloud);
        lblProcessFilter = findViewById(R.id.lbl_process_filter);
        relProgress = findViewById(R.id.rel_tool_progress);
        lblCountdown = findViewById(R.id.lbl_countdown);
        viewTop = findViewById(R.id.view_top);
        viewBottom = findViewById(R.id.view_bottom);

        viewTopSlide = findViewById(R.id.view_top_slide);
        viewBottomSlide = findViewById(R.id.view_bottom_slide);
        viewFlashTake = findViewById(R.id.view_flash_take);

        focusView = findViewById(R.id.fcs_camera);
        gridVerticalLeft = findViewById(R.id.grid_vertical_left);
        gridVerticalRight = findViewById(R.id.grid_vertical_right);
        gridHorizontalTop = findViewById(R.id.grid_horizontal_top);
        gridHorizontalBottom = findViewById(R.id.grid_horizontal_bottom);
    }

    private void showText(final String text) {
        // Posting through the view runs the toast on the UI thread, so callers on other threads
        // can use it.
        cameraSky.post(() -> MsgUtil.toastMsg(CameraSkyActivity.this, text));
    }

    @Override
    protected void initData() {
        // Language code used as the key into each filter's name map when showing its description.
        localLang = Locale.getDefault().getLanguage();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size in pixels, used for the filter cell width, the grid lines, the bar heights
        // and the text slide.
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        cameraSky.presetCameraForward(true);
        cameraSky.setFitFullView(true);

        // Must come after width and height are read, because it derives every margin from them.
        initSizeCamera();

        cameraSky.setZOrderOnTop(false);
        cameraSky.setZOrderMediaOverlay(true);

        cameraSky.setOnCreateCallback(() -> Log.i(TAG, "initData: Create camera"));

        // Fed only by the preview's touch listener set in initAction.
        gestureDetector = new GestureDetector(this,this);

        initFilter();
    }

    private void initFilter() {
        // Each list cell gets an equal share of the screen width; for example, 1080 pixels with a
        // count of 5 gives cells 216 pixels wide.
        int w = (width / Config.ROW_TOOL_CHILD_COUNT) ;
        List<SkyFilter> listSkyFilter = EffectManager.getListSkyFilter(this);
        filterAdapter = new SkyFilterAdapter(this,w,listSkyFilter,this);

        LinearLayoutManager layoutManager;
        (layoutManager = new LinearLayoutManager(this)).setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvFilter.setLayoutManager(layoutManager);
        rcvFilter.setAdapter(filterAdapter);
    }

    private void onHandleEffect() {
        // When the controls are showing, this hides the bars and list and zooms the shutter row;
        // otherwise it reverses both, and the flag flips afterwards.
        if (!isEffectHidden) {
            AniUtil.animationEffectCamera(relProgress,false);
            AniUtil.animationEffectCamera(rcvFilter,false);
            AniUtil.animationZoomCamera(this,true,imgTakePicture,imgGallery,imgEffect);
        } else {
            AniUtil.animationEffectCamera(relProgress,true);
            AniUtil.animationEffectCamera(rcvFilter,true);
            AniUtil.animationZoomCamera(this,false,imgTakePicture,imgGallery,imgEffect);
        }

        isEffectHidden = !isEffectHidden;
        // The effect icon stays white in full screen, where it sits over the preview, and takes
        // the ratio tint otherwise.
        imgEffect.getDrawable().setColorFilter( flagScreen == FLAG_FULL_SCREEN ? Color.WHITE : colorRatio , PorterDuff.Mode.MULTIPLY);
    }


    @Override
    protected void initAction() {
        imgBack.setOnClickListener(v -> finish());
        imgTimer.setOnClickListener(v -> onTimerCapture());

        imgFlash.setOnClickListener(new View.OnClickListener() {
            // State lives in the listener; the current mode is applied before the index advances,
            // so the first tap sets FLASH_MODE_ON and the index becomes 1.
            int flashIndex = 0;
            String[] flashModes = new String[]{Camera.Parameters.FLASH_MODE_ON,Camera.Parameters.FLASH_MODE_OFF};
            int[] idsImageFlash = new int[]{R.drawable.ic_flash_off, R.drawable.ic_flash_on};

            @Override
            public void onClick(View v) {
                cameraSky.setFlashLightMode(flashModes[flashIndex]);
                flashIndex = ++flashIndex % flashModes.length;
                // The icon is chosen by the index after it has advanced, alternating 0, 1, 0.
                imgFlash.setImageResource(idsImageFlash[flashIndex]);
                // Tinted with colorRatio only in the 1:1 layout; white otherwise.
                updateColorImage(FLAG_1X1, imgFlash);
            }
        });

        imgSwitch.setOnClickListener(v -> cameraSky.switchCamera());
        imgSizeChange.setOnClickListener(v -> onHandleChangeSize());
        // Returning true consumes every touch, so the detector receives the whole down-to-up
        // sequence it needs to see taps and flings.
        cameraSky.setOnTouchListener(((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
                }));

        imgTakePicture.setOnClickListener(v -> onTakePicture());
        imgGallery.setOnClickListener(v -> onPhotoEditor());
        imgEffect.setOnClickListener(v -> onHandleEffect());

        sekProcessCloud.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Index 1 is the sky layer; the filter bar below uses index 0.
                onProgressIntensity(progress, 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sekProcessFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onProgressIntensity(progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void onPhotoEditor() {
        // Opens the image chooser only when every permission is granted; the false extra marks
        // that the chooser was not reached from sky-filter editing.
        if (PermissionsUtil.checkAllPermissions(this)) {
            Intent intent = new Intent(this, ChooseImageActivity.class);
            intent.putExtra(CIntent.EDIT_TO_SKY_FILTER,false);
            startActivity(intent);
        }
    }

    @Override
    public boolean isCustom() {
        return false;
    }

    @Override
    public String setTitle() {
        return null;
    }

    private void updateColorImage(int flag, ImageView imageView) {
        // Uses the ratio tint when the current layout equals flag, and white otherwise.
        imageView.getDrawable().setColorFilter(flagScreen == flag ? colorRatio  : Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    private void onHandleChangeSize() {
        // Wraps around the cycle; for example, FULL_SCREEN (2) plus 1 gives 3 % 3 = 0, which is
        // 3:4.
        flagScreen = (++flagScreen) % idsImageSize.length;
        imgSizeChange.setImageResource(idsImageSize[flagScreen]);
        switch (flagScreen) {
            case FLAG_3X4:
                resizeCamera(false, 3f, 4f);
                break;
            case FLAG_1X1:
                resizeCamera(false, 1f, 1f);
                break;
            case FLAG_FULL_SCREEN:
                resizeCamera(true, 9f, 16f);
                break;
            default:
                break;
        }
    }

    private void setMargins(View view, int left, int top, int right, int bottom) {
        // The cast requires the view to sit directly in a RelativeLayout; any other parent's
        // params would throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);
    }

    private void setMarginsGridHorizontal(int marginTop, int marginBottom) {
        // The top line is offset from the top and the bottom line from the bottom, so together
        // they split the visible preview into thirds.
        setMargins(gridHorizontalTop,0,marginTop,0,0);
        setMargins(gridHorizontalBottom,0,0,0,marginBottom);
    }

    private void initSizeCamera() {
        updateUIToolCamera(true,imgBack,imgTimer,imgSwitch,imgFlash);
        updateUIToolCamera(false,imgGallery,imgEffect);

        int heightCamera = (int)(Math.min(height, width) * 4f / 3f );

        int marginBottom = Math.max(height,width) - heightCamera;
        viewBottom.getLayoutParams().height = marginBottom;

        int gridHeight = heightCamera / 3;
        setMarginsGridHorizontal(gridHeight, gridHeight + marginBottom);

        int gridWidth = width / 3;
        setMargins(gridVerticalLeft,gridWidth,0,0,0);
        setMargins(gridVerticalRight,0,0,gridWidth,0);

        // 0.75 is the 3:4 width-to-height ratio, matching the layout above.
        cameraSky.setPictureSize(0.75f, QUALITY , false);
        cameraSky.presetRecordingSize( QUALITY , (int) (QUALITY * 4f / 3f));
        cameraSky.requestLayout();
    }

    private void resizeCamera( boolean isFullScreen, float ratioLeftRight , float ratioTopBottom) {
        if (!isFullScreen) {
            // Equal ratios can only mean the 1:1 case.
            if (ratioLeftRight == ratioTopBottom) {
                updateUIToolCamera(false,imgBack,imgTimer,imgSwitch,imgFlash);

                int surfaceSize = Math.min(height, width);
                int topHeight = viewHeader.getHeight();
                // On 1080 x 2340 with a header h pixels high, the square is 1080 and the bottom
                // bar is 1260 - h; both bars slide in from their current heights.
                int bottomHeight = Math.max(height, width) - surfaceSize - viewHeader.getHeight();
                int gridSize = surfaceSize / 3;
                setMarginsGridHorizontal(topHeight + gridSize, bottomHeight + gridSize);

                AniUtil.slideView(viewTopSlide,viewTop, 0 , topHeight);
                AniUtil.slideView(viewBottomSlide,viewBottom, viewBottom.getHeight(), bottomHeight);
            } else {
                updateUIToolCamera(false,imgGallery,imgEffect);

                // With 3 and 4 this gives shorter side * 4 / 3, the same as initSizeCamera. In the
                // cycle 3:4 is entered from full screen, where both bars are at 0, so only the
                // bottom bar slides out.
                int heightCamera = (int)(Math.min(height, width) * ratioTopBottom / ratioLeftRight);
                int marginBottom = Math.max(height, width) - heightCamera;
                int gridHeight = heightCamera/ 3;

                setMarginsGridHorizontal(gridHeight,  gridHeight + marginBottom);
                AniUtil.slideView(viewBottomSlide,viewBottom, 0 , marginBottom);
            }
        } else {
            updateUIToolCamera(true,imgBack,imgTimer,imgSwitch,imgFlash);
            updateUIToolCamera(true,imgGallery,imgEffect);

            // Full screen has no bars, so the horizontal lines sit at thirds of the whole height.
            int gridHeight = height / 3;
            setMarginsGridHorizontal(gridHeight, gridHeight);

            AniUtil.slideView(viewTopSlide,viewTop, viewTop.getHeight(), 0);
            AniUtil.slideView(viewBottomSlide,viewBottom, viewBottom.getHeight(), 0);
        }

        // Width-to-height ratio: 0.75 for 3:4, 1 for 1:1 and 0.5625 for 9:16.
        cameraSky.setPictureSize( ratioLeftRight / ratioTopBottom , QUALITY , false);
        cameraSky.requestLayout();
    }

    private void updateUIToolCamera(boolean isFullScreen , ImageView ... views) {
        // Icons over the preview in full screen are white; otherwise they take the ratio tint.
        if (isFullScreen) {
            for (ImageView img : views) {
                img.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            for (ImageView img : views) {
                img.getDrawable().setColorFilter(colorRatio, PorterDuff.Mode.MULTIPLY);
            }
        }
    }


    private void onTakePicture() {
        // With no timer, the picture is taken at once with the current filter state; a null bitmap
        // is skipped and not saved.
        if (timer == 0) {
            AniUtil.animationTakeCamera(viewFlashTake);
            cameraSky.takePicture(bitmap -> {
                if (bitmap != null) {
                    FileUtil.saveBitmapToUri(this, bitmap);
                }
            }, null, cfFilter, intensityFilter, cfSky, intensitySky, true);
        } else {
            onCountDownTimerCapture();
        }
    }

    private void onTimerCapture() {
        // Each tap advances the setting 0 → 3 → 7 → 10 → 0 and swaps the icon to match.
        switch (timer) {
            case 10:
                imgTimer.setImageResource(R.drawable.ic_timer_off);
                timer = 0;
                break;
            case 7:
                imgTimer.setImageResource(R.drawable.ic_timer_10s);
                timer = 10;
                break;
            case 3:
                imgTimer.setImageResource(R.drawable.ic_timer_7s);
                timer = 7;
                break;
            case 0:
                timer = 3;
                imgTimer.setImageResource(R.drawable.ic_timer_3s);
                break;
        }

        updateColorImage(FLAG_1X1,imgTimer);

        // Shows, for example, "7 s" or "Off", and then fades the label.
        if (timer != 0) lblCountdown.setText(String.format("%s s", timer));
        else lblCountdown.setText("Off");
        AniUtil.invisibleByAlpha(lblCountdown);
    }

    private void onCountDownTimerCapture() {
        // A tap while a countdown runs is ignored, so one countdown takes one picture.
        if (countDownTimer != null) return;
        // Runs for timer seconds with a tick each second; the filter fields are read only in
        // onFinish, so changes made during the countdown are used.
        countDownTimer = new CountDownTimer(timer * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The + 1 makes the label read 3, 2, 1: the first tick arrives slightly under 3000
                // ms, which divides to 2 and is shown as 3.
                lblCountdown.setText(String.valueOf(millisUntilFinished / 1000 + 1));
                AniUtil.invisibleByAlpha(lblCountdown);
            }
            @Override
            public void onFinish() {
                // Cleared before capturing so that a later tap can start a new countdown.
                countDownTimer = null;
                AniUtil.animationTakeCamera(viewFlashTake);
                lblCountdown.setVisibility(View.GONE);
                cameraSky.takePicture(bitmap -> {
                    if (bitmap != null) {
                        FileUtil.saveBitmapToUri(cameraSky.getContext(), bitmap);
                    }
                }, null, cfFilter, intensityFilter, cfSky, intensitySky, true);
            }
        };
        countDownTimer.start();
    }

    private void onProgressIntensity(int progress , int index) {
        // Progress 0 to 100 is scaled to 0 to 1, so 65 becomes 0.65. It is stored for capture and
        // applied live to layer index (1 sky, 0 filter).
        if (cameraSky!=null) {
            if (index == 1) {
                intensitySky = progress / 100f;
                lblProcessCloud.setText(String.valueOf(progress));
            } else {
                intensityFilter = progress / 100f;
                lblProcessFilter.setText(String.valueOf(progress));
            }

            cameraSky.setFilterIntensityAtIndex(progress / 100f, index);
        }
    }

    private void onScrolledFilter(int position) {
        // A negative position is ignored and causes no scroll.
        if (position < 0) return;
        AniUtil.scrollToCenter(position,rcvFilter);
    }

    @Override
    public void filterCallback(boolean next, int position, SkyFilter skyFilter) {
        // The "original" entry hides the intensity bars; any other type makes them visible.
        if (skyFilter.getType().equals("original")) {
            relProgress.setVisibility(View.INVISIBLE);
        } else if (relProgress.getVisibility() != View.VISIBLE) {
            relProgress.setVisibility(View.VISIBLE);
        }

        lblFilter.setText(skyFilter.getNickname());

        // The description changes only when the name map has an entry for the device language;
        // otherwise the previous text stays.
        if (skyFilter.getName() != null && skyFilter.getName().get(localLang)!= null) {
            String desc = skyFilter.getName().get(localLang).getAsString();
            lblContent.setText(desc);
        }

        AniUtil.slideTextFilter(next,width,lnlFilterDescription);

        // A null path gives a null config string for that layer.
        cfFilter = skyFilter.getLookupPath() != null ? " @adjust lut " + skyFilter.getLookupPath() : null;
        cfSky = skyFilter.getSkyPath() != null ? "@krblend darkercolor " + skyFilter.getSkyPath() + " 100" : null;

        intensityFilter = skyFilter.getLookupMix();
        intensitySky = skyFilter.getSkyMix();

        cameraSky.setFilterWithConfig(cfFilter,cfSky,intensityFilter,intensitySky);
        onScrolledFilter(position);

        // Setting the progress moves the bars to the filter's defaults; a changed value also fires
        // onProgressChanged, which reapplies the same intensity.
        sekProcessFilter.setProgress((int) (intensityFilter * 100));
        sekProcessCloud.setProgress((int) (intensitySky * 100));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Stored for setBrightness, which runs later when the snapshot frame arrives.
        tapX = e.getX();
        tapY = e.getY();

        // Normalised to 0 to 1 of the view size; for example, a tap at 540 on a view 1080 wide
        // gives 0.5.
        float px = tapX / cameraSky.getWidth();
        float py = tapY / cameraSky.getHeight();
        setFocusVisible(tapX, tapY);
        setBrightness(cameraSky);
        // After the focus attempt the camera returns to continuous picture focus, or falls back to
        // auto focus when the attempt failed.
        cameraSky.focusAtPoint(px, py, (success, camera) -> {
            cameraSky.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            if (!success) {
                cameraSky.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        });
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A fling that drifts too far vertically is not treated as a horizontal swipe.
            if (Math.abs(e1.getY() - e2.getY()) > Config.SWIPE_MAX_OFF_PATH)
                return false;
            // right to left swipe
            if(e1.getX() - e2.getX() > Config.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > Config.SWIPE_THRESHOLD_VELOCITY) {
                Log.e(TAG, "onFling: right to left swipe" );
                // A right-to-left swipe asks the adapter for the next filter; left-to-right asks
                // for the previous one.
                if (filterAdapter!=null)
                filterAdapter.onSwipeFilter(true);
            }  else if (e2.getX() - e1.getX() > Config.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > Config.SWIPE_THRESHOLD_VELOCITY) {
                Log.e(TAG, "onFling: left to right flip" );

                if (filterAdapter!=null)
                    filterAdapter.onSwipeFilter(false);
            }
        } catch (Exception e) {
            // Any exception is logged and the fling is reported as unhandled.
            Log.e(TAG, "onFling: " + e.getMessage() );
        }
        return false;
    }

    private void setFocusVisible(float x, float y) {
        focusView.setHaveTouch(true, x, y);
        AnimatorSet set = new AnimatorSet();
        // The outer ring shrinks from 1 to a third of the circle size in 300 ms, while the whole
        // view fades over 1800 ms.
        ObjectAnimator outerCircleAnimator = ObjectAnimator.ofFloat(focusView, FocusView.OUTER_CIRCLE_RADIUS_PROGRESS, 1, focusView.getCircleSize() / 3);
        outerCircleAnimator.setDuration(300);
        ObjectAnimator circleAlphaAnimator = ObjectAnimator.ofFloat(focusView, View.ALPHA, 1, 0);
        circleAlphaAnimator.setDuration(1800);
        set.playTogether(outerCircleAnimator,circleAlphaAnimator);
        set.start();
    }

    private void setBrightness(final CameraGLSurfaceViewWithTexture cameraView) {
        // The exposure is set from a single snapshot frame taken after the tap, using the
        // tapX/tapY stored by onSingleTapUp.
        cameraView.setOnBitmapCaptureListener(bitmap -> {
            setBrightness(cameraView, bitmap);
        });
        cameraView.setSnapShot(true);
    }

    public void setBrightness(CameraGLSurfaceViewWithTexture cameraGLSurfaceView, Bitmap bitmap) {
        // keep the sampled point inside the snapshot
        if (tapX >= bitmap.getWidth())
            tapX = bitmap.getWidth() - 1;
        if (tapY >= bitmap.getHeight())
            tapY = bitmap.getHeight() - 1;
        // Relative luminance with Rec. 709 weights: white (255, 255, 255) gives 255, or 1.0, and
        // mid grey 128 gives about 0.50.
        int color = bitmap.getPixel((int) tapX, (int) tapY);
        int brightness = (int) Math.round(Color.red(color) * 0.2126 + Color.green(color) * 0.7152
                + Color.blue(color) * 0.0722);
        float brightnessVal = brightness / 255.0f;
        // Passes the tap brightness, scaled 0 to 1, to set exposure.
        CameraTools.setEV(brightnessVal, cameraGLSurfaceView);
        Log.d("Check", String.valueOf(brightness));
        // Turns snapshots off again, so only one frame is used per tap.
        cameraGLSurfaceView.setSnapShot(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from capturing after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Both volume keys are consumed on down and up so the volume never changes. Only
                // the first ACTION_DOWN of a press captures, not its auto-repeats, so one press
                // takes one picture.
                if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    onTakePicture();
                }
                return true;
            default:
                // All other keys keep their normal handling.
                return super.dispatchKeyEvent(event);
        }
    }
}
