/*
 * Lists the images saved in the app's album and opens a tapped one in PreviewActivity. The
 * creation view is built with this activity as its click listener. The view model's image list is
 * observed and loaded from FileUtil.ALBUM, and each emission replaces what the view shows. Gallery
 * clicks and image expand are accepted but do nothing.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;

import gttm.mediastoreutils.model.MESGallery;
import gttm.mediastoreutils.model.MESImage;
import gttm.mediastoreutils.utils.RecyclerViewClickListener;
import gttm.mediastoreutils.view.myCreation.MESMyCreationView;
import gttm.mediastoreutils.view.myCreation.MESMyCreationViewModel;

public class MyCreationActivity extends BaseActivity implements RecyclerViewClickListener {

    private MESMyCreationView mesMyCreationView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mesMyCreationView = findViewById(R.id.mes_my_creation);
        LinearLayout linearAds = findViewById(R.id.lnl_ads);
    }

    @Override
    protected void initData() {
        mesMyCreationView.build(this, this);
        MESMyCreationViewModel creationViewModel = new MESMyCreationViewModel(getApplication());
        // Each emitted list replaces the one shown, so a reload refreshes the grid without further
        // calls.
        creationViewModel.getImages().observe(this, mesImages -> mesMyCreationView.updateRecyclerMyCreation(mesImages));
        creationViewModel.loadImage(FileUtil.ALBUM);
    }

    @Override
    protected void initAction() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_creation;
    }

    @Override
    public String setTitle() {
        return "My Creation";
    }

    @Override
    public boolean isCustom() {
        return true;
    }

    @Override
    public void onRecyclerViewImageClick(MESImage image) {
        // The tapped image's content URI goes in the intent data, which PreviewActivity receives
        // as the image to show.
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.setData(image.getContentUri());
        startActivity(intent);
    }

    @Override
    public void onRecyclerViewImageExpand(MESImage image) {

    }

    @Override
    public void onRecyclerViewGalleryClick(MESGallery gallery) {

    }
}
