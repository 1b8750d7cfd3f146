/*
 * Sky-replacement editor screen that shows the image from the launching intent in an
 * ImageGLSurfaceView and edits it with a lookup-table layer and a sky-blend layer. Image loading
 * starts only once the GL surface exists. The image is downsized first if it is too large, then
 * fitted to the view. Choosing a filter in the horizontal list lands in filterCallback, which
 * builds both layer configs, hands them to the view and moves the two intensity bars to the
 * filter's mix values. Flinging across the image asks the adapter to step to the neighbouring
 * filter, and a single tap hides or shows the tools. Save renders the result to a file and opens
 * the preview, while crop sends uriOrigin out and reloads whatever comes back.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.adapters.SkyFilterAdapter;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;
import com.syneno.skyfilter.camerasky.picsky.interfaces.FilterCallback;
import com.syneno.skyfilter.camerasky.picsky.manager.EffectManager;
import com.syneno.skyfilter.camerasky.picsky.models.SkyFilter;
import com.syneno.skyfilter.camerasky.picsky.utils.AniUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.ConfirmUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.PermissionsUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.SpUtil;
import com.syneno.skyfilter.camerasky.picsky.constant.CIntent;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;

import java.util.List;
import java.util.Locale;

import org.wysaid.models.ConfigFilter;
import org.wysaid.view.ImageGLSurfaceView;

/**
 * The activity is its own FilterCallback, which it hands to the adapter, and its own gesture
 * listener, so filter picks and image gestures both end up in this class.
 */
public class SkyFilterActivity extends BaseActivity implements FilterCallback, GestureDetector.OnGestureListener {
    private static final String TAG = SkyFilterActivity.class.getName();

    // Declare
    private static final int REQUEST_CROP_IMAGE = 112;

    private Activity activity;

    // UI View
    private ImageGLSurfaceView imgSkyFilter;

    private ImageView imgBack;
    private ImageView imgSave;
    private ImageView imgCrop;

    private AppCompatSeekBar sekProcessCloud;
    private AppCompatSeekBar sekProcessFilter;

    private TextView lblProcessCloud;
    private TextView lblProcessFilter;

    private TextView lblFilter;
    private TextView lblContent;

    private RecyclerView rcvFilter;
    private LinearLayout lnlFilterDescription;

    private RelativeLayout relProgress;

    // Adapter
    private SkyFilterAdapter filterAdapter;

    // Gesture
    private GestureDetector gestureDetector;


    // Local data
    private ProgressDialog loading;
    /**
     * Language code of the default locale, used as the key into a filter's name map to pick the
     * description text.
     */
    private String localLang;

    /**
     * Screen width in pixels: divided among the filter cells and passed as the slide distance for
     * the filter description.
     */
    private int width;
    /**
     * View size read when the surface is created; processImageMain fits the bitmap inside this
     * box.
     */
    private int widthImage;
    private int heightImage;
    /**
     * Starts false, meaning the tools are visible; onHandleEffect flips it.
     */
    private boolean isEffectHidden;
    /**
     * Set when a press is shown on the image and cleared by the following ACTION_UP, which
     * restores the filter.
     */
    private boolean isFilterTemp;

    /**
     * Image being edited. After a save it holds the saved file's uri, which is what the preview
     * receives.
     */
    private Uri uriCurrent;

    /**
     * Source sent to cropping. A save does not change it, so a crop starts from the intent image
     * or the last crop result.
     */
    private Uri uriOrigin;


    @Override
    public int getLayoutId() {
        return R.layout.activity_sky_filter;
    }

    @Override
    public boolean isCustom() {
        return false;
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imgSkyFilter = findViewById(R.id.img_sky_filter);
        imgBack = findViewById(R.id.img_back);
        imgSave = findViewById(R.id.img_save);
        imgCrop = findViewById(R.id.img_crop);

        rcvFilter = findViewById(R.id.rcv_filter);
        lblFilter = findViewById(R.id.lbl_filter);
        lblContent = findViewById(R.id.lbl_content);
        lnlFilterDescription = findViewById(R.id.lnl_filter_description);
        relProgress = findViewById(R.id.rel_tool_progress);
        sekProcessCloud = findViewById(R.id.sek_process_cloud);
        sekProcessFilter = findViewById(R.id.sek_process_filter);
        lblProcessCloud = findViewById(R.id.lbl_process_cloud);
        lblProcessFilter = findViewById(R.id.lbl_process_filter);


    }


    @Override
    protected void initData() {

        activity = SkyFilterActivity.this;

        loading = new ProgressDialog(activity);
        loading.setCancelable(false);
        loading.setMessage("Loading...");
        // The dialog can't be cancelled and stays up until processImageMain or onLoadFailed
        // dismisses it.
        loading.show();

        localLang = Locale.getDefault().getLanguage();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Get width of screen
        width = displayMetrics.widthPixels;

        // Loading is deferred to the surface-created callback, so initSkyFilter and the size read
        // in initImageResource run only after the GL surface exists.
        imgSkyFilter.setSurfaceCreatedCallback(this::initImageResource);

        gestureDetector = new GestureDetector(activity, this);

        initFilter();
    }

    // Init adapter filter
    private void initFilter() {
        // Each filter cell gets an equal share of the screen width; for example, 1080 px split
        // into 5 cells gives 216 px per cell.
        int wFilter = width / Config.ROW_TOOL_CHILD_COUNT;
        List<SkyFilter> listFilter = EffectManager.getListSkyFilter(activity);
        filterAdapter = new SkyFilterAdapter(activity, wFilter, listFilter, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvFilter.setLayoutManager(layoutManager);
        rcvFilter.setAdapter(filterAdapter);
    }

    // Init main image
    private void initImageResource() {
        imgSkyFilter.initSkyFilter();

        // Both uris start from the same intent data and only diverge after a save.
        uriCurrent = getIntent().getData();
        uriOrigin = getIntent().getData();

        widthImage = imgSkyFilter.getWidth();
        heightImage = imgSkyFilter.getHeight();

        Glide.with(activity)
                .asBitmap()
                .skipMemoryCache(true)
                .load(uriCurrent)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // An image with either side above 1920 px is reloaded at a reduced target
                        // by resizeImage; anything smaller goes straight to the view.
                        if (bitmap.getWidth() > 1920 || bitmap.getHeight() > 1920) {
                            resizeImage(uriCurrent, bitmap.getWidth(), bitmap.getHeight());
                        } else {
                            processImageMain(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // No image to edit: the loading dialog goes and the screen closes.
                        loading.dismiss();
                        ConfirmUtil.toastMessage(activity, "Can't load this image");
                        finish();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    // Reload image at a reduced size
    private void resizeImage(Uri uri, int bWidth, int bHeight) {
        // The target is a square limit × limit, with 1920 scaled by the short-to-long side ratio.
        // For example, 4000×3000 gives 1920*3000/4000 = 1440, so the target is 1440×1440. A square
        // image keeps 1920.
        int limit = 1920;
        if (bWidth > bHeight) {
            limit = limit * bHeight / bWidth;
        } else if (bWidth < bHeight) {
            limit = limit * bWidth / bHeight;
        }
        Glide.with(activity)
                .asBitmap()
                .load(uri)
                .skipMemoryCache(true)
                .into(new CustomTarget<Bitmap>(limit, limit) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        processImageMain(bitmap);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }


    // Handle filter effect
    private void onHandleEffect() {

        // isEffectHidden flips on every single tap, so successive taps alternate between these two
        // branches.
        if (!isEffectHidden) {
            // Hide branch: animates the intensity panel and the filter list away. The else branch
            // brings both back and refreshes the list.
            AniUtil.animationEffectCamera(relProgress, false);
            AniUtil.animationEffectCamera(rcvFilter, false);
        } else {
            AniUtil.showEffectTool(true, relProgress, rcvFilter);
            if (filterAdapter != null)
                filterAdapter.notifyDataSetChanged();
        }
        isEffectHidden = !isEffectHidden;
    }


    /**
     * Fits the bitmap inside the view box while keeping its aspect ratio. With a 1080×1500 view
     * (ratio 0.72) and a 1920×1080 bitmap (1.78), the width wins: 1080 × 1080*1080/1920 =
     * 1080×607. A 1080×1920 bitmap (0.5625) is height-bound instead: 1500*1080/1920 = 843×1500.
     */
    private void processImageMain(@NonNull Bitmap bitmap) {
        float bWidth = bitmap.getWidth();
        float bHeight = bitmap.getHeight();

        float rBitmap = bWidth / bHeight;

        float rImage = (float) widthImage / heightImage;

        int resultW, resultH;

        if (rImage > rBitmap) {
            resultH = heightImage;
            resultW = (int) (heightImage * bWidth / bHeight);
        } else {
            resultW = widthImage;
            resultH = (int) (widthImage * bHeight / bWidth);
        }

        // A zero-sized view yields a zero side: 0/0 is NaN, which takes the else branch with width
        // 0, and a zero height gives an infinite ratio with height 0. Either way the bitmap's own
        // size is used instead.
        if (resultW == 0 || resultH == 0) {

            resultW = bitmap.getWidth();
            resultH = bitmap.getHeight();
        }

        imgSkyFilter.getLayoutParams().width = resultW;
        imgSkyFilter.getLayoutParams().height = resultH;

        imgSkyFilter.requestLayout();

        imgSkyFilter.setImageBitmap(bitmap);

        // Once the new bitmap is set, the current filter config is applied to it again.
        imgSkyFilter.setFilterCurrentWithConfigForced();

        // The crop reload also comes through here after the dialog is gone, hence the isShowing
        // check.
        if (loading.isShowing()) {
            loading.dismiss();
        }

    }

    private void onSavePhoto() {

        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Saving...");
        progressDialog.show();

        // The rate flag is written only while the stored value is still 0, so the first save sets
        // it and later saves leave it alone.
        if (SpUtil.getInstance().getInt(Config.SP_RATE_APP, 0) == 0) {
            SpUtil.getInstance().putInt(Config.SP_RATE_APP, Config.RATE_READY_FLAG);
        }

        /*
           Call back result bitmap
         */
        imgSkyFilter.getResultBitmap(bitmap -> {
            uriCurrent = FileUtil.saveBitmapToUri(activity, bitmap);
            progressDialog.dismiss();
            gotoPreviewImage();
        });

    }


    @Override
    protected void initAction() {
        // The handler always returns true, so the view keeps receiving the rest of each gesture.
        imgSkyFilter.setOnTouchListener((v, event) -> onHandleImageTouch(event));

        imgBack.setOnClickListener(v -> onBackPressed());

        imgSave.setOnClickListener(v -> onSavePhoto());

        imgCrop.setOnClickListener(v -> gotoCropImage());

        sekProcessCloud.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cloud bar drives layer index 1, and the filter bar below drives index 0.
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

    /**
     * Updates the matching label and sets that layer's intensity to progress/100; for example, 75
     * becomes 0.75.
     */
    private void onProgressIntensity(int progress, int index) {
        if (imgSkyFilter != null) {
            if (index == 1) {
                lblProcessCloud.setText(String.valueOf(progress));
            } else {
                lblProcessFilter.setText(String.valueOf(progress));
            }
            imgSkyFilter.setFilterIntensityForIndex((float) progress / 100, index);
        }
    }

    // Handle user touch image
    private boolean onHandleImageTouch(MotionEvent event) {
        // Every event feeds the gesture detector first. Only the ACTION_UP that ends a shown press
        // then restores the configured filter.
        gestureDetector.onTouchEvent(event);
        if (isFilterTemp && event.getAction() == MotionEvent.ACTION_UP) {
            isFilterTemp = false;
            imgSkyFilter.setFilterCurrentWithConfig();
        }
        return true;
    }

    // Start Activity crop image
    private void gotoCropImage() {
        // Cropping silently does nothing unless PermissionsUtil reports every permission as
        // granted.
        if (!PermissionsUtil.checkAllPermissions(activity)) {
            return;
        }
        if (uriOrigin == null)
            return;

        Intent intentEdit = new Intent(activity, CropImageActivity.class);
        intentEdit.putExtra(CIntent.EXTRA_URI_IMAGE_EDITOR, uriOrigin);
        startActivityForResult(intentEdit, REQUEST_CROP_IMAGE);
    }

    private void gotoPreviewImage() {
        if (uriCurrent != null) {
            Intent previewIntent = new Intent(activity, PreviewActivity.class);
            previewIntent.setData(uriCurrent);
            startActivity(previewIntent);
        }
    }

    /**
     * Centering is skipped for a negative index or while the list is hidden.
     */
    private void onScrolledFilter(int index) {
        if (index >= 0 && rcvFilter.getVisibility() == View.VISIBLE)
            AniUtil.scrollToCenter(index, rcvFilter);
    }


    @Override
    public void filterCallback(boolean next, int index, SkyFilter filter) {

        // The "original" filter hides the intensity panel; any other type makes sure it is
        // visible.
        if (filter.getType().equals("original")) {
            relProgress.setVisibility(View.INVISIBLE);
        } else {
            if (relProgress.getVisibility() != View.VISIBLE) {
                relProgress.setVisibility(View.VISIBLE);
            }
        }

        onScrolledFilter(index);

        lblFilter.setText(filter.getNickname());
        // The description changes only if the name map has an entry for the current language;
        // otherwise the previous text stays.
        if (filter.getName() != null && filter.getName().get(localLang) != null) {
            String desc = filter.getName().get(localLang).getAsString();
            lblContent.setText(desc);
        }

        AniUtil.slideTextFilter(next, width, lnlFilterDescription);

        // Each layer keeps this pixblend config when the filter has no path for it.
        String configFilter = "@pixblend mix 0 0 0 0 0";
        String configCloud = "@pixblend mix 0 0 0 0 0";

        if (filter.getLookupPath() != null) {
            // Lookup layer: the filter's LUT at its path, followed by a contrast of 1.28.
            configFilter = " @adjust lut " + filter.getLookupPath() + " @adjust contrast 1.28";
        }

        ConfigFilter filterLookup = new ConfigFilter("filter", "Filter", configFilter, 0);
        filterLookup.setIntensity(filter.getLookupMix());

        if (filter.getSkyPath() != null) {
            // Sky layer: the filter's sky image blended with darkercolor at 100.
            configCloud = "@krblend darkercolor " + filter.getSkyPath() + " 100";
        }

        ConfigFilter filterCloud = new ConfigFilter("sky", "Sky", configCloud, 0);
        filterCloud.setIntensity(filter.getSkyMix());

        imgSkyFilter.setSkyFilter(filterLookup, filterCloud);
        // Mix values are scaled by 100 and truncated, so 0.85 becomes 85. SeekBar calls
        // onProgressChanged only when the value actually changes, and that call reapplies the
        // intensity and updates the label.
        sekProcessFilter.setProgress((int) (filter.getLookupMix() * 100));
        sekProcessCloud.setProgress((int) (filter.getSkyMix() * 100));

    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // GestureDetector calls this when the finger rests without moving. The filter is taken off
        // until the ACTION_UP handled in onHandleImageTouch.
        imgSkyFilter.removeFilterTemp();
        isFilterTemp = true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Each tap toggles the tools, so taps alternate between hiding and showing them.
        onHandleEffect();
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

            // A fling that drifts vertically by more than SWIPE_MAX_OFF_PATH is ignored. Otherwise
            // it needs both the minimum horizontal distance and the minimum horizontal speed.
            if (Math.abs(e1.getY() - e2.getY()) > Config.SWIPE_MAX_OFF_PATH) return false;
            // right to left swipe
            if (e1.getX() - e2.getX() > Config.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > Config.SWIPE_THRESHOLD_VELOCITY) {
                Log.e(TAG, "onFling: right to left swipe");
                if (filterAdapter != null) {
                    // true means right-to-left (next). The second argument tells the adapter
                    // whether the list is currently visible.
                    filterAdapter.onSwipeFilter(true, rcvFilter.getVisibility() == View.VISIBLE);
                }
            } else if (e2.getX() - e1.getX() > Config.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > Config.SWIPE_THRESHOLD_VELOCITY) {
                Log.e(TAG, "onFling: left to right flip");
                if (filterAdapter != null) {
                    filterAdapter.onSwipeFilter(false, rcvFilter.getVisibility() == View.VISIBLE);
                }
            }

        } catch (Exception e) {
            // Any exception while reading the events is logged, and the fling has no effect.
            Log.e(TAG, "onFling: " + e.getMessage());
        }
        return false;
    }

    private void onResultEditImage(Intent data) {
        if (data != null) {
            Uri uriResult = data.getData();
            if (uriResult != null) {
                // The cropped image replaces both uris, so a later crop starts from it. It is
                // reloaded through processImageMain directly, without the 1920-px check.
                uriCurrent = uriResult;
                uriOrigin = uriResult;
                Glide.with(activity)
                        .asBitmap()
                        .skipMemoryCache(false)
                        .load(uriCurrent)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap userBitmap, @Nullable Transition<? super Bitmap> transition) {

                                processImageMain(userBitmap);

                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable drawable) {

                            }
                        });

            }
        } else {
            Log.e(TAG, "onActivityResult: NULLxxL");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imgSkyFilter != null) {
            // GL surface view lifecycle calls follow the activity's resume and pause.
            imgSkyFilter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (imgSkyFilter != null) {
            imgSkyFilter.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP_IMAGE && resultCode == RESULT_OK) {
            onResultEditImage(data);
        }
    }

    private void confirmExit() {
        // Asks for confirmation only when the view reports a config in place. The screen then
        // finishes only on the dialog's positive action; with no config it closes at once.
        if (imgSkyFilter != null && imgSkyFilter.hasConfig()) {
            ConfirmUtil.dialogAction(this, "Warning!",
                    "Are you sure you want to exit without saving?",
                    (dialog, which) -> finish());
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key and the on-screen back button both go through confirmExit.
        confirmExit();
    }
}
