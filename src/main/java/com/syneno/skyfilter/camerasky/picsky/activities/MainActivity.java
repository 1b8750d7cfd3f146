/*
 * Home screen that routes to settings, the sky camera, the sky filter, the photo editor and saved
 * creations. Every route except settings first calls PermissionsUtil.checkAllPermissions, and
 * flagGotoScreen records the requested target. When the permission request succeeds,
 * onRequestPermissionsResult calls the same goto method again. The sky filter route passes through
 * GuideActivity until the guide has been dismissed for good. initData also registers an
 * asset-backed image loader with the CGE native library.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;
import com.syneno.skyfilter.camerasky.picsky.utils.PermissionsUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.SpUtil;
import com.syneno.skyfilter.camerasky.picsky.constant.CIntent;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;

import java.io.IOException;
import java.io.InputStream;

import org.wysaid.nativePort.CGENativeLibrary;

public class MainActivity extends BaseActivity {

    private static final int REMOVE_ADS_REQUEST = 0x13;
    private LinearLayout btnSetting, btnCamera, btnSkyFilter, btnPhotoEditor, btnYourPhotos;
    /**
     * Holds one of the GOTO_ codes; its default 0 matches no case, so a permission result that
     * arrives before any tap does nothing.
     */
    private short flagGotoScreen;

    private static final short GOTO_CAMERA = 0x01;
    private static final short GOTO_SKY_FILTER = 0x02;
    private static final short GOTO_PHOTO_EDITOR = 0x03;
    private static final short GOTO_YOUR_PHOTO = 0x04;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        btnSetting = findViewById(R.id.btn_setting);
        btnCamera = findViewById(R.id.btn_camera);
        btnSkyFilter = findViewById(R.id.btn_sky_filter);
        btnPhotoEditor = findViewById(R.id.btn_photo_editor);
        btnYourPhotos = findViewById(R.id.btn_your_photos);
    }

    @Override
    protected void initAction() {
        btnSetting.setOnClickListener(view -> gotoSetting());
        btnCamera.setOnClickListener(view -> gotoCameraSky());
        btnSkyFilter.setOnClickListener(view -> gotoChooseImage(true));
        btnPhotoEditor.setOnClickListener(view -> gotoChooseImage(false));
        btnYourPhotos.setOnClickListener(view -> gotoYourPhoto());
    }

    @Override
    protected void initData() {
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    private void gotoSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    private void gotoYourPhoto() {
        if (PermissionsUtil.checkAllPermissions(this)) {
            Intent intent = new Intent(this, MyCreationActivity.class);
            startActivity(intent);
        } else {
            // Remembered so a later successful permission result can retry this route.
            flagGotoScreen = GOTO_YOUR_PHOTO;
        }
    }

    private void gotoCameraSky() {
        if (PermissionsUtil.checkAllPermissions(this)) {
            Intent intent = new Intent(this, CameraSkyActivity.class);
            startActivity(intent);
        } else {
            flagGotoScreen = GOTO_CAMERA;
        }
    }

    private boolean isGuide() {
        // The guide shows until GUIDE_IGNORE is stored as true; a missing key defaults to false,
        // so new installs see the guide.
        return !SpUtil.getInstance().getBoolean(Config.GUIDE_IGNORE, false);
    }

    private void gotoChooseImage(boolean skyFilter) {
        // Set before the check, unlike the camera and your-photos routes, which set it only on
        // failure; the retry behaves the same either way.
        flagGotoScreen = skyFilter ? GOTO_SKY_FILTER : GOTO_PHOTO_EDITOR;
        if (PermissionsUtil.checkAllPermissions(this)) {
            // Only the sky filter route goes through the guide, and GuideActivity itself opens
            // ChooseImageActivity in sky filter mode.
            if (skyFilter && isGuide()) {
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ChooseImageActivity.class);
                intent.putExtra(CIntent.EDIT_TO_SKY_FILTER, skyFilter);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both the request code and grantPermission must pass; otherwise flagGotoScreen is left as
        // it was and no screen opens.
        if (requestCode == PermissionsUtil.REQUEST_CODE && PermissionsUtil.grantPermission(this)) {
            // Each goto method repeats its own permission check before opening its screen.
            switch (flagGotoScreen) {
                case GOTO_CAMERA:
                    gotoCameraSky();
                    break;
                case GOTO_PHOTO_EDITOR:
                    gotoChooseImage(false);
                    break;
                case GOTO_SKY_FILTER:
                    gotoChooseImage(true);
                    break;
                case GOTO_YOUR_PHOTO:
                    gotoYourPhoto();
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public boolean isCustom() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The native library calls this to fetch images by name, and each name is opened as a path
     * inside the app's assets.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(final String name, final Object arg) {
            AssetManager am = getAssets();

            // The stream is closed once the bitmap is decoded.
            try (InputStream is = am.open(name)) {
                return BitmapFactory.decodeStream(is);
            } catch (final IOException e) {
                Log.e("libCGE_java", "Can not open file " + name + " -> " + e.getMessage());
                // When the asset can't be opened, the error is only logged and null is returned.
                return null;
            }
        }

        @Override
        public void loadImageOK(final Bitmap bmp, final Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            // The bitmap is recycled as soon as the library reports loading finished, so it is
            // neither kept nor cached here.
            bmp.recycle();
        }
    };


}
