/*
 * Walks the app from its launch intent the way a device would, one activity per pass, for at most
 * five passes. Each activity is set up, and then the main looper is pushed forward in 100 ms steps
 * while any new permission request is granted. This goes on until the activity queues the start of
 * another one or 40 steps pass. The screen is then drawn to a PNG, and the queued intent becomes
 * the next pass; a null intent ends the walk.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import host.media.MediaStoreProvider;

/**
 * The start: runs the manifest's launcher activity as the host would, follows each screen it opens, answers a
 * permission request as a user granting it would, prints each activity's name and writes a PNG of each screen to
 * target/screens/. Run with {@code mvn -B test -Dtest=AppStart}; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Registers MediaStoreProvider under the authority media, so MediaStore queries from the
        // app have a provider to answer them.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int shown = 1; intent != null && shown <= 5; shown++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            Activity activity = controller.get();
            System.out.println("Activity shown: " + activity.getClass().getSimpleName());
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest answered = null;
            // Forty 100 ms steps give each screen up to 4 s of looper time. Peeking leaves the
            // intent queued for getNextStartedActivity after the screenshot.
            for (int i = 0; i < 40 && shadow.peekNextStartedActivity() == null; i++) {
                answered = grantRequestedPermissions(activity, shadow, answered);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // idleFor only moves the main looper, so a short real sleep gives background
                // threads time to post their results.
                Thread.sleep(10);
            }
            writeScreen(activity, new File(screens, shown + "-" + activity.getClass().getSimpleName() + ".png"));
            intent = shadow.getNextStartedActivity();
        }
    }

    private static ShadowActivity.PermissionsRequest grantRequestedPermissions(Activity activity, ShadowActivity shadow,
                                                                            ShadowActivity.PermissionsRequest answered) {
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Compares by identity: the last request keeps being returned until a new one is made, so
        // each request is answered once.
        if (request == null || request == answered) {
            return answered;
        }
        // The permission is granted in the shadow application before the callback runs, so checks
        // made inside onRequestPermissionsResult already see it.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request;
    }

    private static void writeScreen(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A decor view that is not yet laid out has zero size, and a bitmap needs at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
