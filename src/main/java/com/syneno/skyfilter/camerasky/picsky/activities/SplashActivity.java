/*
 * Splash screen that plays a slide-up animation on its image and then moves to MainActivity. When
 * the animation ends, it checks the write-storage permission. If granted, DeleteTempAsync opens
 * MainActivity from onPreExecute, before its background step deletes every file in the temp
 * directory. If not, gotoMain runs directly and nothing is deleted. Either way the splash
 * finishes.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;

import java.io.File;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getName();

    private ImageView imgMoon;

    private Activity activity;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imgMoon = findViewById(R.id.img_main);
    }

    @Override
    protected void initData() {
        activity = SplashActivity.this;

        Animation aniMoon = AnimationUtils.loadAnimation(this, R.anim.slideup);

        aniMoon.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Temp files are removed only when write-storage permission is already granted;
                // this screen never requests it.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    new DeleteTempAsync().execute();
                } else {
                    gotoMain();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imgMoon.startAnimation(aniMoon);

    }

    private void gotoMain() {
        startActivity(new Intent(activity, MainActivity.class));
        finish();
    }

    @Override
    protected void initAction() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public boolean isCustom() {
        return false;
    }

    @Override
    public String setTitle() {
        return null;
    }

    /**
     * Runs onPreExecute on the UI thread before doInBackground, so navigation and finish happen
     * before any file is deleted.
     */
    private class DeleteTempAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            gotoMain();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File directory = FileUtil.getDirectoryFileTemp(activity);
            if (directory != null) {
                // listFiles returns null if the path isn't a readable directory; that case and an
                // empty directory both skip deletion.
                File files[] = directory.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        FileUtil.deleteFile(SplashActivity.this, file);
                    }
                }
            } else {
                Log.e(TAG, "directory: null");
            }
            return null;
        }
    }
}
