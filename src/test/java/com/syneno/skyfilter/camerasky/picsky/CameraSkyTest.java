/*
 * Drives the camera screen with a test media provider and every permission granted, so shots land
 * in MediaStore without a permission prompt. Helpers click a view and run queued work, read label
 * text, and read the resource id an ImageView's drawable was created from. Private state of the
 * camera and focus views is read by reflection. shoot compares the saved count before and after a
 * trigger and decodes only the bounds of the new image, which is how each aspect ratio is checked.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static com.syneno.skyfilter.camerasky.picsky.SkyFilterTest.bounds;
import static com.syneno.skyfilter.camerasky.picsky.SkyFilterTest.saved;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.skyfilter.camerasky.picsky.activities.CameraSkyActivity;
import com.syneno.skyfilter.camerasky.picsky.activities.ChooseImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.wysaid.view.CameraGLSurfaceViewWithTexture;

import java.time.Duration;

import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSkyTest {
    private CameraSkyActivity activity;
    private CameraGLSurfaceViewWithTexture camera;

    @Before
    public void setUp() {
        TestSupport.registerMediaProvider();
        TestSupport.grantAllPermissions();
        activity = Robolectric.buildActivity(CameraSkyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraSkyActivity.class)).setup().get();
        camera = activity.findViewById(R.id.myGLSurfaceView);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Takes a picture with the shutter and returns its size as "WxH". */
    private String shoot(Runnable shutter) throws Exception {
        // The new image is expected at index before, right after the images that already existed.
        int before = saved().size();
        shutter.run();
        // Capture finishes asynchronously, so this waits until exactly one more image is saved.
        assertTrue(TestSupport.idleUntil(() -> saved().size() == before + 1));
        android.graphics.BitmapFactory.Options o = bounds(saved().get(before));
        return o.outWidth + "x" + o.outHeight;
    }

    @Test
    public void capturesInEachRatioAndOpensGallery() throws Exception {
        // The starting ratio gives 1152x1536, which is 3:4.
        assertEquals("1152x1536", shoot(() -> click(R.id.img_take_picture)));
        // Each volume key, sent as a down and up pair, acts as the shutter.
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP}) {
            assertEquals("1152x1536", shoot(() -> {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            }));
        }
        // Each tap moves to the next ratio, and the width stays 1152. Square gives 1152x1152, the
        // next ratio gives 1152x2048 (9:16), and a third tap brings back the starting rectangle
        // icon.
        click(R.id.img_size_change);
        assertEquals(R.drawable.ic_square, icon(R.id.img_size_change));
        assertEquals("1152x1152", shoot(() -> click(R.id.img_take_picture)));
        click(R.id.img_size_change);
        assertEquals(R.drawable.ic_rectangle_scr, icon(R.id.img_size_change));
        assertEquals("1152x2048", shoot(() -> click(R.id.img_take_picture)));
        click(R.id.img_size_change);
        assertEquals(R.drawable.ic_rectangle, icon(R.id.img_size_change));

        // One flash tap sets the mode to on, and one switch tap leaves cameraForward false.
        click(R.id.img_flash);
        assertEquals("on", getField(camera, "flashMode"));
        assertEquals(R.drawable.ic_flash_on, icon(R.id.img_flash));
        click(R.id.img_switch_camera);
        assertFalse(getField(camera, "cameraForward"));

        click(R.id.img_gallery);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseImageActivity.class.getName(), gallery.getComponent().getClassName());
        // The lookup defaults to true, so this fails unless the extra was really sent as false.
        assertFalse(gallery.getBooleanExtra("EDIT_TO_SKY_FILTER", true));
    }

    @Test
    public void timerCyclesAndShootsWhenCountdownEnds() throws Exception {
        // The first tap shows 3 s, so the timer starts off; after Off the cycle wraps back to 3 s.
        String[] labels = {"3 s", "7 s", "10 s", "Off", "3 s"};
        int[] icons = {R.drawable.ic_timer_3s, R.drawable.ic_timer_7s, R.drawable.ic_timer_10s,
                R.drawable.ic_timer_off, R.drawable.ic_timer_3s};
        for (int i = 0; i < labels.length; i++) {
            click(R.id.img_time);
            assertEquals(labels[i], text(R.id.lbl_countdown));
            assertEquals(icons[i], icon(R.id.img_time));
        }
        click(R.id.img_take_picture);
        // Halfway through the 3 s countdown, the label reads 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("2", text(R.id.lbl_countdown));
        click(R.id.img_take_picture); // counting down already: no second countdown
        // Nothing is saved while the countdown runs.
        assertEquals(0, saved().size());
        // Another 2 s takes the clock to 3.5 s, past the end of the countdown, so one picture is
        // taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestSupport.idleUntil(() -> saved().size() == 1));
        // Three more seconds still leave one picture, so the tap during the countdown queued no
        // second shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.idle();
        assertEquals(1, saved().size());
    }

    @Test
    public void tapSetsFocusAndExposureAndFlingChangesFilter() throws Exception {
        SkyFilterTest.touch(camera, 100, 100);
        View focus = activity.findViewById(R.id.fcs_camera);
        assertTrue(getField(focus, "haveTouch"));
        assertEquals(100f, (float) getField(focus, "touchX"), 0);
        // the back camera's scene rgb(143,184,222) has luma 178: (0.5 - 178/255) * 4 EV
        assertEquals(-0.792f, (float) getField(camera, "exposureCompensation"), 1e-3);
        // a point off the frame is read from its last pixel; white gives -2 EV, black +2 EV
        Bitmap frame = Bitmap.createBitmap(new int[]{Color.BLACK, Color.WHITE}, 2, 1, Bitmap.Config.ARGB_8888);
        // With the last pixel white, (0.5 - 255/255) * 4 gives -2 EV. For the black frame below,
        // (0.5 - 0) * 4 gives +2 EV.
        activity.setBrightness(camera, frame);
        assertEquals(-2f, (float) getField(camera, "exposureCompensation"), 1e-3);
        activity.setBrightness(camera, Bitmap.createBitmap(new int[]{Color.BLACK}, 1, 1, Bitmap.Config.ARGB_8888));
        assertEquals(2f, (float) getField(camera, "exposureCompensation"), 1e-3);

        // A touch at (100, 300) shows no filter name. A touch at (300, 100) selects Azure, puts
        // its lookup table into the first filter slot and sets the filter slider to 80.
        SkyFilterTest.touch(camera, 100, 300);
        assertEquals("", text(R.id.lbl_filter));
        SkyFilterTest.touch(camera, 300, 100);
        assertEquals("Azure", text(R.id.lbl_filter));
        assertEquals(" @adjust lut sky/lookups/azure.png", ((String[]) getField(camera, "filterConfigs"))[0]);
        assertEquals(80, ((SeekBar) activity.findViewById(R.id.sek_process_filter)).getProgress());
        ((SeekBar) activity.findViewById(R.id.sek_process_cloud)).setProgress(35);
        assertEquals("35", text(R.id.lbl_process_cloud));
        assertEquals(0.35f, ((float[]) getField(camera, "filterIntensities"))[1], 1e-4);
    }
}
