/*
 * Settings screen that shows the installed version name and the folder where photos are saved,
 * with rows to open the store listing, rate the app or share its store link. The store row asks
 * for confirmation until the AGREE_OPEN preference is true, and then opens the store directly.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;
import com.syneno.skyfilter.camerasky.picsky.utils.ConfirmUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.SpUtil;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;
import com.quasara.RateDialogBuilder;

public class SettingActivity extends BaseActivity {

    private RelativeLayout relCheckUpdate;
    private RelativeLayout relRateApp;
    private RelativeLayout relShareApp;
    private TextView lblCurrent;
    private TextView lblPath;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        relCheckUpdate = findViewById(R.id.rel_check_upate);
        relRateApp = findViewById(R.id.rel_rate_app);
        relShareApp = findViewById(R.id.rel_share_app);
        lblCurrent = findViewById(R.id.lbl_current);
        lblPath = findViewById(R.id.lbl_path);
    }

    @Override
    protected void initData() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Reads versionName from the package manager for this app's own package.
            lblCurrent.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Shown when the package lookup fails, so the label is never left blank.
            lblCurrent.setText("1.0.0");
        }
        // Appends a slash to the save directory so it reads as a folder path.
        lblPath.setText(String.format("%s/", FileUtil.getAbsolutePath()));
    }

    @Override
    protected void initAction() {
        relCheckUpdate.setOnClickListener(v -> gotoStore());
        // Tapping the row always opens the rate dialog with the app name and support email, with
        // no check for whether it may be shown.
        relRateApp.setOnClickListener(v ->
                new RateDialogBuilder(this).build().setEmail(getString(R.string.email)).setAppName(getString(R.string.app_name)).showRateDialog());
        relShareApp.setOnClickListener(v -> shareApp());
    }

    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Shares plain text with the store web link built from this app's package id.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, String.format("Share %s", getString(R.string.app_name))));
    }

    private void gotoStore() {
        // The market scheme is handled by an installed store app; openStore falls back to the web.
        Uri link = Uri.parse("market://details?id=" + getPackageName());
        // AGREE_OPEN defaults to false, so the confirmation dialog appears until that preference
        // is saved as true. Only the dialog's positive action opens the store.
        if(!SpUtil.getInstance().getBoolean(Config.AGREE_OPEN, false)) {
            ConfirmUtil.dialogActionCheckbox(this, "Are you sure to open CH Play?", (dialog, which) -> {
                openStore(link);
                dialog.dismiss();
            });
        }else {
            openStore(link);
        }
    }

    private void openStore(Uri link) {
        try {
            // Tries the market: link first and moves to the web listing only when no activity can
            // handle it.
            startActivity(new Intent(Intent.ACTION_VIEW, link));
        } catch (ActivityNotFoundException e) {
            // No store app: the store's web page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public boolean isCustom() {
        return true;
    }

    @Override
    public String setTitle() {
        return "Setting";
    }
}
