/*
 * Checks the app's entry screens: the splash handing over to home and clearing temp files, where
 * each home button leads, the permission request that guarded buttons make and the screen they
 * open once it is granted, and the permission gate with its policy page. Activities are built with
 * Robolectric and judged by the intents they start, read through TestSupport.nextStartedActivity.
 * Permission answers are delivered by answer(), which calls onRequestPermissionsResult directly.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static org.junit.Assert.*;
import static android.Manifest.permission.*;
import static org.robolectric.Shadows.shadowOf;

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

/** Splash, home with the permission replay, permission gate, policy page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Home buttons whose screens need permissions, each paired with the screen it must start:
     * index 0 is the view id and index 1 the class.
     */
    private static final Object[][] GUARDED = {{R.id.btn_camera, CameraSkyActivity.class},
            {R.id.btn_sky_filter, GuideActivity.class}, {R.id.btn_your_photos, MyCreationActivity.class}};

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    /**
     * Starts the splash from the launcher intent and advances the main clock by 1.5 s, so the
     * splash's delay must fit in that time. After that, home must have been started and the splash
     * must be finishing.
     */
    private void splash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class, TestSupport.nextStartedActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensHomeAndClearsTempOnlyWithStoragePermission() throws Exception {
        File kept = new File(app.getExternalFilesDir("temp"), "crop.jpg");
        // createNewFile returns false for a file already there, so this also requires a clean
        // start.
        assertTrue(kept.createNewFile());
        // Without WRITE_EXTERNAL_STORAGE the file survives. Once that permission is granted, a
        // second splash removes it, not at once, hence the polling.
        splash();
        assertTrue(kept.exists());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        splash();
        assertTrue(TestSupport.idleUntil(() -> !kept.exists()));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        TestSupport.grantAllPermissions();
        Activity home = open(MainActivity.class);
        assertEquals(SettingActivity.class, TestSupport.nextStartedActivity(click(home, R.id.btn_setting)));
        for (Object[] b : GUARDED) {
            assertEquals(b[1], TestSupport.nextStartedActivity(click(home, (Integer) b[0])));
        }
        // Photo editor opens the chooser for plain editing. Once GUIDE_IGNORE is stored, the sky
        // filter button skips the guide and opens the chooser for sky editing.
        assertChooser(click(home, R.id.btn_photo_editor), false);
        SpUtil.getInstance().putBoolean("GUIDE_IGNORE", true);
        assertChooser(click(home, R.id.btn_sky_filter), true);
    }

    private static void assertChooser(Activity home, boolean sky) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseImageActivity.class.getName(), next.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails in both
        // cases.
        assertEquals(sky, next.getBooleanExtra("EDIT_TO_SKY_FILTER", !sky));
    }

    /** Answers the pending code-1 request. */
    private Activity answer(Activity activity, boolean grant) {
        // The pending request must use code 1, and no activity may start while it waits.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertNull(TestSupport.nextStartedActivity(activity)); // the system's permission screen
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting in the shadow application too keeps checkSelfPermission in line with the
            // results passed to the callback, which runs without any system dialog.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(1, request.requestedPermissions, results);
        return activity;
    }

    @Test
    public void grantReplaysTheScreenAskedFor() {
        // copyOf pads the array to four rows, the last null until it is filled with the photo
        // editor button.
        Object[][] buttons = Arrays.copyOf(GUARDED, 4);
        buttons[3] = new Object[]{R.id.btn_photo_editor, ChooseImageActivity.class};
        for (Object[] b : buttons) {
            // Each round denies all three permissions and opens a new home. A denied answer starts
            // nothing, and a granted answer to a second click starts that button's screen.
            shadowOf(app).denyPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
            Activity home = open(MainActivity.class);
            assertNull(TestSupport.nextStartedActivity(answer(click(home, (Integer) b[0]), false)));
            assertEquals(b[1], TestSupport.nextStartedActivity(answer(click(home, (Integer) b[0]), true)));
        }
    }

    @Test
    public void permissionGateAndPolicy() throws Exception {
        Activity gate = open(PermissionActivity.class);
        // The policy link works before any permission step.
        assertEquals(PolicyActivity.class, TestSupport.nextStartedActivity(click(gate, R.id.lbl_privacy_policy)));
        // Denial shows a toast and keeps the gate open; granting starts home and finishes the
        // gate.
        answer(click(gate, R.id.btn_accept), false);
        assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isFinishing());
        assertEquals(MainActivity.class, TestSupport.nextStartedActivity(answer(click(gate, R.id.btn_accept), true)));
        assertTrue(gate.isFinishing());

        // The permissions granted above still hold within this test, so a new gate goes straight
        // home on accept without asking.
        Activity again = open(PermissionActivity.class);
        assertEquals(MainActivity.class, TestSupport.nextStartedActivity(click(again, R.id.btn_accept)));
        assertTrue(again.isFinishing());

        // The policy page loads the bundled asset, which must contain its title text.
        WebView web = open(PolicyActivity.class).findViewById(R.id.wv_policy);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(app.getAssets().open("privacy_policy.html").readAllBytes()).contains("Privacy Policy"));
    }
}
