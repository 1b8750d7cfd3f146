/*
 * Loads the image named by the launching intent into a GL image view, scales it to fit the area
 * above the tool panel, and applies edits through tools picked from a horizontal list. Each tool
 * with a view swaps that view into the child-panel slot. `initData` shows a blocking dialog and
 * builds the tool list. A one-shot layout listener then sizes the panels, starts the image load
 * and selects the default filter. The history panel lists the configs held by the image view and
 * can remove them. Saving renders the result, writes it to a Uri and opens a preview, while crop
 * runs in another activity and its result reloads the image.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.adapters.HistoryAdapter;
import com.syneno.skyfilter.camerasky.picsky.adapters.ToolMainAdapter;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;
import com.syneno.skyfilter.camerasky.picsky.base.BaseComponent;
import com.syneno.skyfilter.camerasky.picsky.interfaces.ComponentCallback;
import com.syneno.skyfilter.camerasky.picsky.interfaces.ConfigCallback;
import com.syneno.skyfilter.camerasky.picsky.interfaces.ToolCallback;
import com.syneno.skyfilter.camerasky.picsky.manager.ToolManager;
import com.syneno.skyfilter.camerasky.picsky.models.ToolEdit;
import com.syneno.skyfilter.camerasky.picsky.utils.AniUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.ConfirmUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.PermissionsUtil;
import com.syneno.skyfilter.camerasky.picsky.constant.CIntent;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;

import java.util.List;
import java.util.Map;

import org.wysaid.models.ConfigFilter;
import org.wysaid.view.ImageGLSurfaceView;

public class PhotoEditorActivity extends BaseActivity implements ConfigCallback, ToolCallback, ComponentCallback, ImageGLSurfaceView.ConfigCallback {

    private static final String TAG = PhotoEditorActivity.class.getName();

    /**
     * Request code matched in onActivityResult, so only results from the crop screen reload the
     * image.
     */
    private static final int REQUEST_CROP_IMAGE = 112;

    private ImageGLSurfaceView imgMain;
    private RelativeLayout relToolEdit;
    private RecyclerView rcvToolMain;
    private HistoryAdapter historyAdapter;
    private ToolMainAdapter toolMainAdapter;
    private View viewToolChild;
    private LinearLayout lnlDone;
    private RelativeLayout relHistory;
    private RelativeLayout relTransparentHome;
    private RecyclerView rcvHistory;
    private RelativeLayout relAppbar;
    private LinearLayout lnlHistoryDone;
    private LinearLayout lnlHistory;
    private TextView lblHistoryContent;
    private View viewMargin;
    private RelativeLayout relMain;
    /**
     * Kept so anonymous Glide targets and lambdas can reach the activity, where `this` would name
     * the inner object.
     */
    private AppCompatActivity activity;
    /**
     * Screen width in pixels, used for the tool cell width, the child row height, the history
     * panel width and the image fit.
     */
    private int widthScreen;
    private ProgressDialog loading;
    /**
     * Last bitmap passed to processImageMain; gotoCropImage refuses to start crop while it is
     * still null.
     */
    private Bitmap mainBitmap;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imgMain = findViewById(R.id.img_main);
        relToolEdit = findViewById(R.id.rel_tool_edit);
        rcvToolMain = findViewById(R.id.rcv_tool_main);
        viewToolChild = findViewById(R.id.view_tool_child);
        viewMargin = findViewById(R.id.view_margin);
        relHistory = findViewById(R.id.rel_history);
        relTransparentHome = findViewById(R.id.rel_transparent_home);
        rcvHistory = findViewById(R.id.rcv_history);
        lnlHistoryDone = findViewById(R.id.lnl_history_done);
        lblHistoryContent = findViewById(R.id.lbl_history_content);
        relMain = findViewById(R.id.rel_main);
        relAppbar = findViewById(R.id.appbar);
        lnlHistory = relAppbar.findViewById(R.id.lnl_history);
        lnlDone = relAppbar.findViewById(R.id.lnl_done);
    }

    @Override
    protected void initData() {
        activity = this;
        // Not cancelable, and only processImageMain or a failed load dismisses it, so the screen
        // stays blocked until the first bitmap is shown or the load fails.
        loading = new ProgressDialog(activity);
        loading.setCancelable(false);
        loading.setMessage("Loading...");
        loading.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthScreen = displayMetrics.widthPixels;
        // The callback only logs, and only when a bitmap has already been set.
        imgMain.setSurfaceCreatedCallback(() -> {
            if (mainBitmap != null) {
                Log.e(TAG, "setSurfaceCreatedCallback: ");
            }
        });
        imgMain.setConfigCallback(this);
        initRecyclerViewMain();
    }

    private void initRecyclerViewMain() {
        ViewGroup viewGroup = (ViewGroup) viewToolChild.getParent();
        List<ToolEdit> lstToolMain = ToolManager.getToolMain(activity, viewGroup, this);
        // Each tool gets an equal share of the screen width, for example 1080 px over 5 tools
        // gives 216 px each; an empty tool list would divide by zero here.
        int widthToolMain = widthScreen / lstToolMain.size();
        toolMainAdapter = new ToolMainAdapter(this, widthToolMain, lstToolMain, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcvToolMain.setLayoutManager(linearLayoutManager);
        rcvToolMain.setAdapter(toolMainAdapter);
        calculateHeightTool();
    }

    private void calculateHeightTool() {
        // Height of one child-tool row, derived from screen width and the Config ratio and count;
        // the cast truncates any fraction.
        int heightRow = (int) (widthScreen * Config.ROW_RATIO_CHILD_HEIGHT / Config.ROW_TOOL_CHILD_COUNT);
        // Sizes are read inside a layout listener because before the first layout pass getHeight
        // and getX return 0.
        rcvToolMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view = findViewById(R.id.view_transparent_tool);
                ViewGroup.LayoutParams paramHistory = relHistory.getLayoutParams();
                // The history panel spans from the history button's x to the right edge, less 16
                // px; for example, width 1080 with x 800 gives 264.
                paramHistory.width = (int) (widthScreen - lnlHistory.getX() - 16);

                // Starts the history panel hidden, which onHistoryFilter and onBackPressed rely on
                // when they check its visibility.
                AniUtil.hintToRightViewHorizontal(true, relHistory, null);
                initRecyclerHistory();

                int heightTool = rcvToolMain.getHeight();
                int heightMargin = viewMargin.getHeight();
                ViewGroup.LayoutParams paramHolder = relToolEdit.getLayoutParams();
                // Holder height is the tool list plus one child row plus the margin view plus 16
                // px; the transparent top view gets the same total without the margin.
                paramHolder.height = heightTool + heightRow + heightMargin + 16;
                ViewGroup.LayoutParams paramTopView = view.getLayoutParams();
                paramTopView.height = heightTool + heightRow + 16;
                // The overlay stays gone until the history panel opens, so it does not swallow
                // taps on the editor.
                relTransparentHome.setVisibility(View.GONE);

                // The image is loaded only now, because processImageMain needs relMain's measured
                // height to fit the bitmap.
                initImageResource();
                toolMainAdapter.initFilterDefault();
                // Removing the listener makes this run once; otherwise every layout pass would
                // rebuild the history adapter, reload the image and reset the filter.
                rcvToolMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void initRecyclerHistory() {
        historyAdapter = new HistoryAdapter(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcvHistory.setLayoutManager(linearLayoutManager);
        rcvHistory.setNestedScrollingEnabled(true);
        rcvHistory.setHasFixedSize(true);
        rcvHistory.setAdapter(historyAdapter);
    }

    private void initImageResource() {
        Uri uriImage = getIntent().getData();
        // The origin Uri is kept on the view; gotoCropImage sends this Uri to the crop screen, not
        // the edited bitmap.
        imgMain.setUriImageOrigin(uriImage);
        Glide.with(this)
                .asBitmap()
                .skipMemoryCache(true)
                .load(uriImage)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        processImageMain(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // No image to edit: the startup dialog goes and the screen closes.
                        loading.dismiss();
                        ConfirmUtil.toastMessage(activity, "Can't load this image");
                        finish();
                    }
                });
    }

    /**
     * Target side is 1920 scaled by short side over long side; for example, 4000×3000 gives
     * 1920*3000/4000 = 1440, so the target is 1440×1440, while a square image keeps 1920.
     */
    private void resizeImage(String pathResource, int width, int height) {
        int sizeResize = 1920;
        if (width > height) {
            sizeResize = sizeResize * height / width;
        } else if (width < height) {
            sizeResize = sizeResize * width / height;
        }
        Glide.with(activity)
                .asBitmap()
                .load(pathResource)
                .skipMemoryCache(true)
                .into(new CustomTarget<Bitmap>(sizeResize, sizeResize) {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Log.e(TAG, "resizeImage: " + resource.getWidth() + " - " + resource.getHeight());
                        processImageMain(resource);
                    }
                });
    }

    /**
     * Shared by the first load and the crop result, so any change to the sizing here affects both
     * paths.
     */
    private void processImageMain(Bitmap bitmap) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float frameWidth = widthScreen;
        float frameHeight = relMain.getHeight();
        int finalHeight = 0;
        int finalWidth = 0;
        // If the frame is relatively wider than the bitmap, height fills the frame; for example, a
        // 1080×1500 frame (0.72) and a 3000×4000 bitmap (0.75) take the else branch, giving width
        // 1080 and height 1080*4000/3000 = 1440.
        if (frameWidth / frameHeight > bitmapWidth / bitmapHeight) {
            finalHeight = (int) frameHeight;
            finalWidth = (int) (frameHeight * bitmapWidth / bitmapHeight);
        } else {
            finalWidth = (int) frameWidth;
            finalHeight = (int) (frameWidth * bitmapHeight / bitmapWidth);
        }
        //Free size of image.
        if (finalHeight == 0 || finalWidth == 0) {
            finalWidth = (int) bitmapWidth;
            finalHeight = (int) bitmapHeight;
        }
        imgMain.getLayoutParams().width = finalWidth;
        imgMain.getLayoutParams().height = finalHeight;
        mainBitmap = bitmap;
        imgMain.setImageBitmap(bitmap);
        imgMain.requestLayout();
        imgMain.setFilterCurrentWithConfigForced();
        // Only the first image finds the startup dialog showing, so only then does the tool holder
        // turn transparent; later crop reloads skip this.
        if (loading.isShowing()) {
            relToolEdit.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            loading.dismiss();
        }
    }

    @Override
    protected void initAction() {
        imgMain.setOnTouchListener((v, event) -> onHandleImageTouch(event));
        lnlDone.setOnClickListener(v -> onSavePhoto());
        lnlHistory.setOnClickListener(v -> onHistoryFilter());
        relTransparentHome.setOnClickListener(v -> onOutClickHistory());
        relHistory.setOnClickListener(v -> onOutClickHistory());
        lnlHistoryDone.setOnClickListener(v -> onHistoryDone());
    }

    /**
     * The panel is open when Done is tapped, so onHistoryFilter closes it; keys removed by
     * removeConfigs come back through onRemoveConfigs.
     */
    public void onHistoryDone() {
        onHistoryFilter();
        imgMain.removeConfigs();
    }

    /**
     * Taps outside the open panel shake the Done button instead of closing it, so the panel leaves
     * only through Done or back.
     */
    private void onOutClickHistory() {
        AniUtil.animateShakeView(this, lnlHistoryDone);
    }

    /**
     * VISIBLE closes the panel and GONE refreshes it from the view's config map before sliding in;
     * any other visibility does nothing.
     */
    private void onHistoryFilter() {
        if (relHistory.getVisibility() == View.VISIBLE) {
            relTransparentHome.setVisibility(View.GONE);
            AniUtil.hintToRightViewHorizontal(true, relHistory, null);
        } else if (relHistory.getVisibility() == View.GONE) {
            historyAdapter.updateData(imgMain.getMapConfig());
            if (historyAdapter.getItemCount() > 0) {
                lblHistoryContent.setText("Select one to remove or remove all");
            } else {
                lblHistoryContent.setText("No history");
            }
            // The blocking overlay appears only after the slide-in finishes.
            AniUtil.runViewHorizontal(true, relHistory, () -> relTransparentHome.setVisibility(View.VISIBLE));
        }
    }

    private void onSavePhoto() {
        // A separate local dialog that shadows the startup one, so the field keeps referring to
        // the startup dialog.
        ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Saving...");
        loading.show();
        // The bitmap is saved and the preview opened only inside the result callback; this
        // activity stays on the back stack.
        imgMain.getResultBitmap(bitmap -> {
            Uri uri = FileUtil.saveBitmapToUri(activity, bitmap);
            loading.dismiss();
            gotoPreviewImage(uri);
        });
    }

    private void gotoPreviewImage(Uri uriImage) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.setData(uriImage);
        startActivity(intent);
    }

    /**
     * Returning true for every event keeps ACTION_UP arriving. Pressing shows the image without
     * the temporary filter, and releasing applies the current config again.
     */
    private boolean onHandleImageTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imgMain.removeFilterTemp();
                break;
            case MotionEvent.ACTION_UP:
                imgMain.setFilterCurrentWithConfig();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onChooseMapConfig(ConfigFilter configFilter) {
        // Ignored when the view has no config map or no entry was chosen.
        if (imgMain.getMapConfig() != null && configFilter != null) {
            imgMain.configByHistory(configFilter);
        }
    }

    @Override
    public void lockFilter(boolean isLock) {

    }

    @Override
    public void chooseTool(int position, String keyTool, BaseComponent component) {
        // Crop is matched by its key string and opens a new screen; other tools swap panels only
        // when their component supplies a view.
        if (keyTool.equals("KEY_CROP")) {
            gotoCropImage();
        } else if (component != null && component.getView() != null) {
            replaceToolChild(keyTool, component);
        }
    }

    @Override
    public void openGalleryBlend(boolean isOpenGallery) {

    }

    private void gotoCropImage() {
        // Does nothing, with no message, when permissions are missing or no image has been shown
        // yet.
        if (PermissionsUtil.checkAllPermissions(this)) {
            if (mainBitmap != null && imgMain.getUriImageOrigin() != null) {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra(CIntent.EXTRA_URI_IMAGE_EDITOR, imgMain.getUriImageOrigin());
                startActivityForResult(intent, REQUEST_CROP_IMAGE);
            }
        }
    }

    private void replaceToolChild(String keyTool, BaseComponent component) {
        ViewGroup viewGroup = (ViewGroup) viewToolChild.getParent();
        // The new panel goes in at the old panel's index so sibling order stays the same, and
        // viewToolChild then points to it so the next swap replaces it.
        int indexView = viewGroup.indexOfChild(viewToolChild);
        viewGroup.removeView(viewToolChild);
        viewGroup.addView(component.getView(), indexView);
        viewToolChild = component.getView();
        // Runs after the panel is attached and hands the component the image view.
        component.updateDataBitmap(imgMain);
    }

    private void onResultEditImage(Intent data) {
        if (data != null) {
            Uri uriImage = data.getData();
            imgMain.setUriImageOrigin(uriImage);
            // Tools are reset to the default filter before the cropped image loads; unlike the
            // first load, this load may use Glide's memory cache.
            toolMainAdapter.initFilterDefault();
            if (uriImage != null) {
                Glide.with(this)
                        .asBitmap()
                        .skipMemoryCache(false)
                        .load(uriImage)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                processImageMain(resource);
                            }
                        });
            }
        } else {
            Log.e(TAG, "onActivityResult: NULLxxL");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP_IMAGE) {
            // A cancelled crop leaves the current image and its edits as they are.
            if (resultCode == RESULT_OK) {
                onResultEditImage(data);
            }
        }
    }

    @Override
    public void onRemoveConfigs(Map<String, Boolean> removed) {
        // A null or empty map changes nothing; the adapter check covers a callback that arrives
        // before initRecyclerViewMain has run.
        if (removed != null && removed.size() > 0) {
            if (toolMainAdapter != null){
                toolMainAdapter.resetConfigEffect(removed);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GL view's pause and resume follow the activity's own, guarded for a call before
        // initViews.
        if (imgMain != null) {
            imgMain.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (imgMain != null) {
            imgMain.onPause();
        }
    }

    private void confirmExit() {
        // Asks for confirmation only when the view still holds configs; with no edits the screen
        // closes at once.
        if (imgMain != null && imgMain.hasConfig()) {
            ConfirmUtil.dialogAction(this, "Warning!", "Are you sure you want to exit without saving?", (dialog, which) -> {
                finish();
            });
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_editor;
    }

    @Override
    public boolean isCustom() {
        return true;
    }

    @Override
    public String setTitle() {
        return "Photo Editor";
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open history panel; only with the panel gone does it go on to the
        // exit check.
        if (relHistory.getVisibility() != View.GONE) {
            relTransparentHome.setVisibility(View.GONE);
            AniUtil.hintToRightViewHorizontal(true, relHistory, null);
        } else {
            confirmExit();
        }
    }
}
