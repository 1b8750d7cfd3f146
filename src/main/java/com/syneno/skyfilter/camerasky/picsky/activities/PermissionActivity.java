/*
 * Gate screen that checks permissions before the home screen opens. Accept runs
 * PermissionsUtil.checkAllPermissions; if that passes it opens MainActivity and finishes at once.
 * Otherwise the outcome arrives in onRequestPermissionsResult, which does the same on a grant and
 * shows a storage-denied toast on anything else. The policy label opens PolicyActivity.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;
import com.syneno.skyfilter.camerasky.picsky.utils.ConfirmUtil;
import com.syneno.skyfilter.camerasky.picsky.utils.PermissionsUtil;

public class PermissionActivity extends BaseActivity {

    private AppCompatTextView lblPolicy;
    private AppCompatButton btnAccept;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        lblPolicy = findViewById(R.id.lbl_privacy_policy);
        btnAccept = findViewById(R.id.btn_accept);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        lblPolicy.setOnClickListener(v -> handleShowPolicy());
        btnAccept.setOnClickListener(v -> handleAccept());
    }

    private void handleAccept() {
        if (PermissionsUtil.checkAllPermissions(this)) {
            permissionGranted();
        }
    }

    private void handleShowPolicy() {
        Intent intent = new Intent(this, PolicyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionsUtil.REQUEST_CODE && PermissionsUtil.grantPermission(this)) {
            permissionGranted();
        } else {
            // Also reached for results carrying a different request code, not only for refusals.
            ConfirmUtil.toastMessage(this, "Storage permission denied");
        }
    }

    private void permissionGranted() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so backing out of MainActivity does
        // not return here.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission;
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
