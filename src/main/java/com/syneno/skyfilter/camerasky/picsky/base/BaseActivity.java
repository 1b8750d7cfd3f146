/*
 * Gives activities a fixed startup sequence: onCreate sets the layout from getLayoutId, then calls
 * initViews, sets up the title bar, then initData and initAction, so subclasses fill in those
 * hooks instead of overriding onCreate.
 */
package com.syneno.skyfilter.camerasky.picsky.base;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syneno.skyfilter.camerasky.picsky.R;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void initViews(Bundle bundle);

    protected abstract void initData();

    protected abstract void initAction();

    public abstract boolean isCustom();

    public abstract String setTitle();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initToolBar(setTitle(), isCustom());
        initData();
        initAction();
    }

    protected void initToolBar(String title, boolean isCustom) {
        // A null title leaves the header untouched, letting a screen skip both header styles.
        if (title == null) {
            return;
        }
        if (isCustom) {
            // The custom branch expects lbl_title and img_back to exist in the layout, while the
            // toolbar branch tolerates a layout without R.id.toolbar.
            TextView txtTitle = findViewById(R.id.lbl_title);
            ImageView imgBack = findViewById(R.id.img_back);
            txtTitle.setText(title);
            imgBack.setOnClickListener(v -> onBackPressed());
        } else {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(title);
                setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white_24dp);
                toolbar.setNavigationOnClickListener(v -> onBackPressed());
            }
        }
    }

}
