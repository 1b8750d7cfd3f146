/*
 * Shows a saved photo from the intent's data uri and offers a row of share targets for it. The
 * photo loads through Glide into a bitmap callback; after a short delay, processImageMain sizes
 * the zoomable view to the bitmap's aspect ratio, fills both image views and closes the loading
 * dialog. The uri is the one piece of state that onShareApp and the share helpers all read, and a
 * null uri turns every share action into a no-op. Tapping the thumbnail opens the full-screen
 * layer, and back or close hides it before any rate dialog or exit.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.adapters.AppShareAdapter;
import com.syneno.skyfilter.camerasky.picsky.manager.AppShareManager;
import com.syneno.skyfilter.camerasky.picsky.models.AppShare;
import com.syneno.skyfilter.camerasky.picsky.utils.ConfirmUtil;
import com.quasara.RateDialogBuilder;
import com.quasara.RateSPManager;

import nt.photoview.PhotoView;

public class PreviewActivity extends AppCompatActivity implements AppShareAdapter.AppShareCallback {

    private ImageView imgHome;
    private ImageView imgBack;
    private RelativeLayout relPreview;
    private ImageView imgPreview;
    private ImageView imgClose;
    private PhotoView ptvPreview;
    private RecyclerView rcvShare;
    private ProgressDialog dialogLoading;

    /**
     * Set once in initData from the launching intent and never changed afterwards; every share and
     * wallpaper intent passes this same value.
     */
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Views must be bound first: initData uses ptvPreview, dialogLoading and rcvShare, and
        // initAction attaches listeners to the bound views.
        initViews();
        initData();
        initAction();
    }

    private void initViews() {
        imgHome = findViewById(R.id.img_home);
        imgBack = findViewById(R.id.img_back);
        relPreview = findViewById(R.id.rel_preview);
        imgPreview = findViewById(R.id.img_preview);
        imgClose = findViewById(R.id.img_close);
        ptvPreview = findViewById(R.id.ptv_preview);
        rcvShare = findViewById(R.id.rcv_share);
    }

    private void initData() {
        dialogLoading = new ProgressDialog(this);
        dialogLoading.setMessage("Loading...");
        // Each path dismisses this dialog exactly once: a failed load, a null uri, or the end of
        // processImageMain.
        dialogLoading.show();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        uri = getIntent().getData();
        if(uri != null) {
            // skipMemoryCache(false) leaves Glide's memory cache on. The CustomTarget gets the
            // decoded bitmap instead of binding it to a view, so this class can size the view
            // first.
            Glide.with(this).asBitmap().load(uri).skipMemoryCache(false).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Waits 200 ms on ptvPreview's message queue before reading its measured width
                    // and height. Before layout those read as zero, and processImageMain falls
                    // back to the bitmap size in that case.
                    ptvPreview.postDelayed(() -> processImageMain(resource), 200);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    dialogLoading.dismiss();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            dialogLoading.dismiss();
        }
        // Runs even when the uri is null, so the share row is still shown; onShareApp then ignores
        // taps.
        initRecyclerView();
    }

    private void initRecyclerView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Icon size is a quarter of the screen width less one eighth of that quarter. For example,
        // at 1080 px: 270 - 270/8 = 270 - 33 = 237 px, using integer division.
        int iconSizeTiny = (displayMetrics.widthPixels / 4);
        AppShareAdapter adapter = new AppShareAdapter(PreviewActivity.this,  iconSizeTiny - iconSizeTiny/8, AppShareManager.getAppsShare(), this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rcvShare.setLayoutManager(manager);
        rcvShare.setNestedScrollingEnabled(true);
        rcvShare.setHasFixedSize(true);
        rcvShare.setAdapter(adapter);
    }

    // Fits the photo view to the bitmap's aspect ratio inside its current bounds
    private void processImageMain(Bitmap resource) {
        // Example: a 4000x3000 bitmap (ratio 1.333) in a 1080x1600 view (ratio 0.675) takes the
        // else branch and gives width 1080 and height 1080*3000/4000 = 810.
        float ratioBitmap = (float) resource.getWidth() / resource.getHeight();
        float ratioMax = (float) ptvPreview.getWidth() / ptvPreview.getHeight();
        int finalWidth = 0;
        int finalHeight = 0;
        // When the view is relatively wider than the bitmap, the height fills the view and the
        // width is scaled to match.
        if (ratioMax > ratioBitmap) {
            finalHeight = ptvPreview.getHeight();
            finalWidth = (int) ((float) ptvPreview.getHeight() * resource.getWidth() / resource.getHeight());
        } else {
            finalWidth = ptvPreview.getWidth();
            finalHeight = (int) ((float) ptvPreview.getWidth() * resource.getHeight() / resource.getWidth());
        }
        // Catches an unmeasured view. A height of 0 makes ratioMax infinite (or NaN if the width
        // is also 0), which yields a zero dimension, so the bitmap's own pixel size is used
        // instead.
        if(finalWidth == 0 || finalHeight == 0) {
            finalWidth = resource.getWidth();
            finalHeight = resource.getHeight();
        }
        // Edits the view's existing layout params in place; the setImageBitmap call that follows
        // shows the bitmap at that size.
        ptvPreview.getLayoutParams().width = finalWidth;
        ptvPreview.getLayoutParams().height = finalHeight;
        ptvPreview.setImageBitmap(resource);
        // The same bitmap also goes into the small thumbnail, whose click opens the relPreview
        // layer that holds ptvPreview.
        imgPreview.setImageBitmap(resource);
        dialogLoading.dismiss();
    }

    private void initAction() {
        imgBack.setOnClickListener(v -> onBackPressed());
        imgPreview.setOnClickListener(v -> showPhotoPreview(true));
        // A tap anywhere on the full-screen layer closes it, as the close icon does.
        relPreview.setOnClickListener(v -> showPhotoPreview(false));
        imgClose.setOnClickListener(v -> showPhotoPreview(false));
        imgHome.setOnClickListener(v -> gotoHome());
    }

    private void gotoHome() {
        // When the rate dialog is allowed, it is shown instead of navigating, and the user stays
        // on this screen.
        if(RateSPManager.Companion.canShowDialog(this)) {
            new RateDialogBuilder(this).build().setAppName(getString(R.string.app_name)).setEmail(getString(R.string.email)).showRateDialog();
        }else {
            Intent intent = new Intent(this, MainActivity.class);
            // Opens the main screen and finishes this one so it is not left on the back stack.
            startActivity(intent);
            finish();
        }
    }

    private void showPhotoPreview(boolean isShow) {
        // INVISIBLE rather than GONE, so the layer keeps its place in the layout while hidden.
        relPreview.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void setWallpaperPhone() {
        // ACTION_ATTACH_DATA with the image type brings up the system "Set as" chooser, such as a
        // wallpaper or contact photo picker.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(intent, "Set as:"));
    }

    private void shareMore() {
        final Intent share = new Intent(Intent.ACTION_SEND);
        // The chooser is started from an activity; the new-task flag is passed along on the
        // wrapped send intent.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/jpeg");
        startActivity(Intent.createChooser(share, "Share image via"));
    }

    private void shareApp(String appName, String packageName) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // setPackage aims the send at one app. If that app is not installed, startActivity
            // throws ActivityNotFoundException, which the catch turns into a toast naming the app.
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(intent);
        } catch (Exception e) {
            ConfirmUtil.toastMessage(PreviewActivity.this,
                      String.format(getString(R.string.not_install_app), appName));
        }
    }

    @Override
    public void onShareApp(AppShare share) {
        // Order of checks: no uri means nothing happens; the wallpaper flag wins next; then an
        // entry with a package name targets that app; otherwise the generic share chooser opens.
        if(uri != null) {
            if(share.isSetWallpaper()) {
                setWallpaperPhone();
            }else {
                if(share.getPackageName() != null) {
                    shareApp(share.getAppName(), share.getPackageName());
                }else {
                    shareMore();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open full-screen layer. Only when it is already hidden does back
        // fall through to the rate dialog or the default finish.
        if(relPreview != null && relPreview.getVisibility() == View.VISIBLE) {
            showPhotoPreview(false);
        }else {
            if (RateSPManager.Companion.canShowDialog(this)) {
                new RateDialogBuilder(this).build().setAppName(getString(R.string.app_name)).setEmail(getString(R.string.email)).showRateDialog();
            } else {
                super.onBackPressed();
            }
        }
    }
}
