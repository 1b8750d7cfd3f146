/*
 * Static helpers for the test classes: registering the media provider, storing images through the
 * app's own saving code, granting permissions, running the main looper until a condition holds,
 * and reading which activity was started.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import gttm.mediastoreutils.utils.MESUtils;
import host.media.MediaStoreProvider;

/**
 * Shared test set-up: the media provider stand-in, images put into it, permissions and looper idling.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void registerMediaProvider() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static void grantAllPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Saves a solid JPEG into the album as the app itself saves (MESUtils.saveMediaToStorage).
     */
    public static Uri putImage(String album, String name, int width, int height) {
        // One colour fills the whole bitmap; width and height become the stored image's size,
        // which the tests read back.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        return MESUtils.Companion.saveMediaToStorage(RuntimeEnvironment.getApplication(), name, album, bitmap);
    }

    /**
     * Runs the main looper, letting background work (Glide, AsyncTask) post back, until the condition holds.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of idling with 20 ms sleeps, about 6 s in all, before returning false.
        // The sleep gives real background threads time to post their results before the next idle.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Class<?> nextStartedActivity(Activity activity) {
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        // Pops the next started intent and gives null when none was started or it names no
        // explicit component.
        return next == null || next.getComponent() == null ? null : classOf(next.getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // An unknown class name means the test itself is broken, so it is reported as an
            // unchecked error.
            throw new IllegalStateException(e);
        }
    }
}
