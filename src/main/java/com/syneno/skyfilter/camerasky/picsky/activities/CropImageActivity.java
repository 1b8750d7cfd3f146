/*
 * Crops the image passed in EXTRA_URI_IMAGE_EDITOR and returns the crop to the caller. initData
 * loads that URI into the crop view with this activity as load callback and fills a horizontal
 * ratio list whose taps come back through chooseCropMode; with a null extra neither step happens.
 * Done shows a progress dialog, crops, saves the bitmap through FileUtil and sets the saved URI as
 * RESULT_OK data before finishing. The activity's own onSuccess/onError handle image loading,
 * while the anonymous CropCallback's pair handles cropping.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.adapters.CropAdapter;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;
import com.syneno.skyfilter.camerasky.picsky.manager.RatioManager;
import com.syneno.skyfilter.camerasky.picsky.models.CropRatio;
import com.syneno.skyfilter.camerasky.picsky.utils.ConfirmUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;
import com.syneno.skyfilter.camerasky.picsky.constant.CIntent;

import java.util.List;

public class CropImageActivity extends BaseActivity implements LoadCallback, CropAdapter.CropModeCallback {

    private static final String TAG = CropImageActivity.class.getName();

    private ImageView imgCancel, imgDone, imgRotateLeft, imgRotateRight;
    private CropImageView crpImage;
    private RecyclerView rcvCrop;
    private ProgressDialog progressDialog;
    /**
     * Kept so cropImage can hand the same URI to crop(); stays null when the extra was missing.
     */
    private Uri sourceUri;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imgCancel = findViewById(R.id.img_cancel);
        imgDone = findViewById(R.id.img_done);
        crpImage = findViewById(R.id.crp_image);
        rcvCrop = findViewById(R.id.rcv_crop);
        imgRotateLeft = findViewById(R.id.img_rotate_left);
        imgRotateRight = findViewById(R.id.img_rotate_right);

    }

    @Override
    protected void initData() {
        // FREE is the starting mode, the same state chooseCropMode restores when a free ratio is
        // tapped.
        crpImage.setCropMode(CropImageView.CropMode.FREE);
        crpImage.setCompressFormat(Bitmap.CompressFormat.JPEG);
        Uri uri = getIntent().getParcelableExtra(CIntent.EXTRA_URI_IMAGE_EDITOR);
        this.sourceUri = uri;
        if (uri != null) {
            crpImage.load(uri)
                    .execute(this);
            List<CropRatio> cropRatios = RatioManager.getCropRatios(this);
            CropAdapter cropAdapter = new CropAdapter(this, cropRatios, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            rcvCrop.setLayoutManager(layoutManager);
            rcvCrop.setAdapter(cropAdapter);
        }
    }

    @Override
    protected void initAction() {
        imgDone.setOnClickListener(view -> cropImage());
        imgCancel.setOnClickListener(view -> finish());
        imgRotateLeft.setOnClickListener(view -> onHandleRotate(true));
        imgRotateRight.setOnClickListener(view -> onHandleRotate(false));
    }

    private void onHandleRotate(boolean left) {
        if (left) {
            crpImage.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
        } else {
            crpImage.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        }
    }

    private void cropImage() {
        // The dialog is built on the first Done tap and reused on later taps instead of being
        // recreated.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Cropping...");
        }
        progressDialog.show();
        crpImage.crop(sourceUri).execute(new CropCallback() {

            @Override
            public void onSuccess(Bitmap cropped) {
                progressDialog.dismiss();
                Uri uri = FileUtil.saveImageTempURI(CropImageActivity.this, cropped, true);
                // If saving returns null the activity still finishes, but with no result set, so
                // the caller receives RESULT_CANCELED.
                if (uri != null) {
                    Intent intent = new Intent();
                    intent.setData(uri);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                // Unlike a load failure, a crop failure keeps the screen open so the user can try
                // again or cancel.
                progressDialog.dismiss();
                ConfirmUtil.toastMessage(CropImageActivity.this, "Can't crop this image");
            }
        });
    }

    @Override
    public void onSuccess() {
        // A successful load needs no further action here; it is only logged.
        Log.e(TAG, "onSuccess ok");
    }

    /**
     * The image could not be loaded: there is nothing to crop, so the screen closes and the
     * caller gets RESULT_CANCELED.
     */
    @Override
    public void onError(Throwable e) {
        ConfirmUtil.toastMessage(this, "Can't load this image");
        finish();
    }

    @Override
    public void chooseCropMode(CropRatio cropRatio) {
        // A free ratio returns to unconstrained cropping; any other ratio fixes the frame's
        // proportions, e.g. ratioX 16 and ratioY 9 lock a 16:9 frame.
        if (cropRatio.isFree()) {
            crpImage.setCropMode(CropImageView.CropMode.FREE);
        } else {
            crpImage.setCustomRatio(cropRatio.getRatioX(), cropRatio.getRatioY());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_crop;
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public boolean isCustom() {
        return false;
    }
}
