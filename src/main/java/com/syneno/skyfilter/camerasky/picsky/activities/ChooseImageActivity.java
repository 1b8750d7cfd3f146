/*
 * Lets the user pick a photo from the device's media store and opens it in either the sky filter
 * or the photo editor. initData reads the EDIT_TO_SKY_FILTER extra once into goSkyFilter. It then
 * wires the chooser view to this activity and observes the view model's gallery and image lists,
 * so each emission refreshes the matching list. Images first load with loadImages(null), and
 * tapping a gallery reloads them for that gallery's id. Tapping an image goes through
 * onPhotoEditor, while expanding one opens a preview.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;
import com.syneno.skyfilter.camerasky.picsky.constant.CIntent;

import gttm.mediastoreutils.model.MESGallery;
import gttm.mediastoreutils.model.MESImage;
import gttm.mediastoreutils.utils.RecyclerViewClickListener;
import gttm.mediastoreutils.view.chooseImage.MESChooseImageView;
import gttm.mediastoreutils.view.chooseImage.MESMediaStoreViewModel;

public class ChooseImageActivity extends BaseActivity implements RecyclerViewClickListener {

    private MESChooseImageView mesChooseImageView;
    private MESMediaStoreViewModel mesMediaStoreViewModel;

    /**
     * Falls back to false when the extra is absent, so callers that omit it end up in
     * PhotoEditorActivity.
     */
    private boolean goSkyFilter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mesChooseImageView = findViewById(R.id.ms_choose_image);
    }

    @Override
    protected void initData() {
        goSkyFilter = getIntent().getBooleanExtra(CIntent.EDIT_TO_SKY_FILTER, false);
        // This activity is passed in twice; because it implements RecyclerViewClickListener, the
        // view's gallery and image taps come back to the three callbacks below.
        mesChooseImageView.build(this, this);
        mesMediaStoreViewModel = new MESMediaStoreViewModel(getApplication());
        mesMediaStoreViewModel.getGalleries().observe(this, mesGalleries -> {
            mesChooseImageView.updateRecyclerViewGallery(mesGalleries);
        });
        mesMediaStoreViewModel.getImages().observe(this, mesImages -> {
            mesChooseImageView.updateRecyclerViewImage(mesImages);
        });
        // Starts with a null gallery id; onRecyclerViewGalleryClick later replaces it with a
        // chosen gallery's id, and the images observer above redraws the list each time.
        mesMediaStoreViewModel.loadImages(null);
    }

    @Override
    protected void initAction() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_image;
    }

    @Override
    public void onRecyclerViewGalleryClick(MESGallery gallery) {
        mesMediaStoreViewModel.loadImages(gallery.getId());
    }

    @Override
    public void onRecyclerViewImageClick(MESImage image) {
        onPhotoEditor(image.getContentUri());
    }

    @Override
    public void onRecyclerViewImageExpand(MESImage image) {
        Intent i = new Intent(this, PreviewMediaActivity.class);
        i.setData(image.getContentUri());
        startActivity(i);
    }

    /**
     * The same URI goes into the intent data whichever editor is chosen; only the target class
     * depends on goSkyFilter.
     */
    private void onPhotoEditor(Uri uri) {
        Intent photoEditorIntent = new Intent();
        photoEditorIntent.setData(uri);
        if (goSkyFilter) {
            photoEditorIntent.setClass(this, SkyFilterActivity.class);
        } else {
            photoEditorIntent.setClass(this, PhotoEditorActivity.class);
        }
        startActivity(photoEditorIntent);
    }

    @Override
    public boolean isCustom() {
        return true;
    }

    @Override
    public String setTitle() {
        return "Choose Photo";
    }
}
