/*
 * Displays the image at the launching intent's data uri in one view, loaded with Glide, with no
 * user actions. The remaining overrides give the base activity its layout, custom flag and title.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;

public class PreviewMediaActivity extends BaseActivity {

    private ImageView imgPreview;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imgPreview = findViewById(R.id.img_preview);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        if(uri != null) {
            // With no uri in the intent nothing loads and the view stays empty.
            Glide.with(this).load(uri).into(imgPreview);
        }
    }

    @Override
    protected void initAction() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preivew_media;
    }

    @Override
    public boolean isCustom() {
        return true;
    }

    @Override
    public String setTitle() {
        return "Preview Photo";
    }
}
