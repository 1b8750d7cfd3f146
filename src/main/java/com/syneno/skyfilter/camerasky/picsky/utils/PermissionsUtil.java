package com.syneno.skyfilter.camerasky.picsky.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Camera and storage permissions. Screens handle the answer in onRequestPermissionsResult under
 * request code 1.
 */
public class PermissionsUtil {
    public static final int REQUEST_CODE = 1;

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * @return true when every permission is held; otherwise requests them with request code 1 and
     * returns false
     */
    public static boolean checkAllPermissions(Activity activity) {
        if (grantPermission(activity)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        return false;
    }

    /**
     * @return true when every permission is held, asking nothing
     */
    public static boolean grantPermission(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
