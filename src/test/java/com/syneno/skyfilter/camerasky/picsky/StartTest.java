package com.syneno.skyfilter.camerasky.picsky;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.syneno.skyfilter.camerasky.picsky.activities.*;
import com.syneno.skyfilter.camerasky.picsky.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** J1 splash, J2 home with the permission replay, J3 permission gate, J4 policy page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String[] ALL = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private File tempFile() throws Exception {
        File file = new File(app.getExternalFilesDir("temp"), "crop.jpg");
        assertTrue(file.createNewFile());
        return file;
    }

    private Activity splash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class, TestSupport.nextStartedActivity(splash));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void splashOpensHomeAndClearsTempOnlyWithStoragePermission() throws Exception {
        File kept = tempFile();
        splash();
        assertTrue(kept.exists());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash();
        assertTrue(TestSupport.idleUntil(() -> !kept.exists()));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        TestSupport.grantAllPermissions();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object[][] buttons = {{R.id.btn_setting, SettingActivity.class}, {R.id.btn_camera, CameraSkyActivity.class},
                {R.id.btn_sky_filter, GuideActivity.class}, {R.id.btn_your_photos, MyCreationActivity.class}};
        for (Object[] b : buttons) {
            home.findViewById((Integer) b[0]).performClick();
            assertEquals(b[1], TestSupport.nextStartedActivity(home));
        }
        home.findViewById(R.id.btn_photo_editor).performClick();
        assertChooser(home, false);
        SpUtil.getInstance().putBoolean("GUIDE_IGNORE", true);
        home.findViewById(R.id.btn_sky_filter).performClick();
        assertChooser(home, true);
    }

    private static void assertChooser(Activity activity, boolean sky) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sky, next.getBooleanExtra("EDIT_TO_SKY_FILTER", !sky));
    }

    /** Asserts a code-1 request is pending, answers it and returns the activity. */
    private Activity answer(Activity activity, boolean grant) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertNull(TestSupport.nextStartedActivity(activity)); // the system's permission screen
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(1, request.requestedPermissions, results);
        return activity;
    }

    @Test
    public void grantReplaysTheScreenAskedFor() {
        Object[][] buttons = {{R.id.btn_camera, CameraSkyActivity.class}, {R.id.btn_sky_filter, GuideActivity.class},
                {R.id.btn_photo_editor, ChooseImageActivity.class}, {R.id.btn_your_photos, MyCreationActivity.class}};
        for (Object[] b : buttons) {
            shadowOf(app).denyPermissions(ALL);
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.findViewById((Integer) b[0]).performClick();
            assertNull(TestSupport.nextStartedActivity(answer(home, false)));
            home.findViewById((Integer) b[0]).performClick();
            assertEquals(b[1], TestSupport.nextStartedActivity(answer(home, true)));
        }
    }

    @Test
    public void permissionGate() {
        Activity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        gate.findViewById(R.id.lbl_privacy_policy).performClick();
        assertEquals(PolicyActivity.class, TestSupport.nextStartedActivity(gate));
        gate.findViewById(R.id.btn_accept).performClick();
        answer(gate, false);
        assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isFinishing());
        gate.findViewById(R.id.btn_accept).performClick();
        assertEquals(MainActivity.class, TestSupport.nextStartedActivity(answer(gate, true)));
        assertTrue(gate.isFinishing());

        Activity again = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        again.findViewById(R.id.btn_accept).performClick();
        assertEquals(MainActivity.class, TestSupport.nextStartedActivity(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void policyLoadsItsAsset() throws Exception {
        Activity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.wv_policy);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(app.getAssets().open("privacy_policy.html").readAllBytes()).contains("Privacy Policy"));
    }
}
