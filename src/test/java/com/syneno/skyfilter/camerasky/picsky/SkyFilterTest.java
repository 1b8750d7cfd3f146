/*
 * Drives the sky filter editor under Robolectric: each test stores a generated image in the media
 * provider, opens the editor on its uri, and waits until the decoded bitmap is on the GL view.
 * Helpers pick strip rows, send swipe or tap gestures, read filter intensities from the view's
 * config map by reflection, and list the JPEGs saved to the GTTM_SkyFilter album. The tests then
 * check labels, slider values, visibilities, started activities with their data, and the size and
 * type of the saved file. setUp has to run before open() so the provider, the permissions and a
 * fresh Glide are in place.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syneno.skyfilter.camerasky.picsky.activities.CropImageActivity;
import com.syneno.skyfilter.camerasky.picsky.activities.PreviewActivity;
import com.syneno.skyfilter.camerasky.picsky.activities.SkyFilterActivity;
import com.syneno.skyfilter.camerasky.picsky.adapters.SkyFilterAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's native graphics mode makes bitmaps carry real pixels, so images are encoded and
 * decoded for real and their sizes can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkyFilterTest {
    /**
     * The editor under test and its image view; open() replaces both, so a test that opens twice
     * works on the second editor from then on.
     */
    private SkyFilterActivity activity;
    private ImageGLSurfaceView image;

    @Before
    public void setUp() {
        TestSupport.registerMediaProvider();
        TestSupport.grantAllPermissions();
        Glide.tearDown(); // media ids restart with each test; Glide's caches would outlive them
    }

    /**
     * Stores a w by h image in the Camera album and starts the editor with its uri as intent data
     * through create, start and resume. It then blocks until a bitmap is shown, and the assertion
     * fails if none appears within idleUntil's rounds.
     */
    private void open(int w, int h) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkyFilterActivity.class);
        intent.setData(TestSupport.putImage("Camera", "in.jpg", w, h));
        activity = Robolectric.buildActivity(SkyFilterActivity.class, intent).setup().get();
        image = activity.findViewById(R.id.img_sky_filter);
        assertTrue(TestSupport.idleUntil(() -> shown() != null));
    }

    /**
     * Null while the view has no drawable; the cast holds only while that drawable is a
     * BitmapDrawable.
     */
    private Bitmap shown() {
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Clicks the clickable layout inside a strip row, then runs the main looper so the choice is
     * applied. The row must be laid out, because findViewHolderForAdapterPosition gives null for
     * one that is not, and the chained call would then throw.
     */
    private void pick(int row) {
        RecyclerView strip = view(R.id.rcv_filter);
        strip.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.lnl_filter).performClick();
        TestSupport.idle();
    }

    /** Finger down at x1, moved and lifted at x2 (a tap when equal). */
    static void touch(View v, float x1, float x2) {
        // All events share down time t and come 0, 20 and 40 ms after it, at a fixed y of 300.
        // touch(image, 100, 700) sends down at 100, a move at 400 and up at 700, while touch(v,
        // 300, 300) sends only down and up.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 300, 0));
        if (x1 != x2) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 300, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 300, 0));
        // Runs whatever the gesture posted, so the caller asserts on the settled state.
        TestSupport.idle();
    }

    /**
     * Gives the item uris of JPEGs in the GTTM_SkyFilter bucket, ordered by _ID so the oldest save
     * comes first. The LIKE 'image/jp%' test accepts both image/jpeg and image/jpg.
     */
    static List<Uri> saved() {
        List<Uri> uris = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[]{Media._ID}, Media.BUCKET_DISPLAY_NAME + "=? AND " + Media.MIME_TYPE + " LIKE 'image/jp%'",
                new String[]{"GTTM_SkyFilter"}, Media._ID)) {
            while (c.moveToNext()) {
                // Column 0 is _ID, which is appended to the collection uri to form the item uri.
                uris.add(Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, c.getString(0)));
            }
        }
        return uris;
    }

    /** Size and type of a stored image, read from its bytes. */
    static BitmapFactory.Options bounds(Uri uri) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the header: decodeStream returns null but fills outWidth, outHeight and
        // outMimeType, so no pixel memory is allocated.
        o.inJustDecodeBounds = true;
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        return o;
    }

    /**
     * Reads the private intensity field of the config stored under key ("filter" or "sky" below);
     * the key must be present in the view's map.
     */
    private float intensity(String key) {
        Map<String, ?> configs = image.getMapConfig();
        return ReflectionHelpers.getField(configs.get(key), "intensity");
    }

    /**
     * Runs under the vi locale, so lbl_content shows the Vietnamese text while the filter name
     * stays Azure.
     */
    @Test
    @Config(qualifiers = "vi")
    public void editsWithASkyAndSavesToPreview() throws Exception {
        open(2400, 1600);
        // The 2400 by 1600 source is shown at 1920 by 1280, which is a factor of 0.8 with the 3:2
        // ratio kept.
        assertEquals(1920, shown().getWidth());
        assertEquals(1280, shown().getHeight());

        RecyclerView strip = view(R.id.rcv_filter);
        assertEquals(5, strip.getAdapter().getItemCount());
        pick(1);
        assertEquals("Azure", text(R.id.lbl_filter));
        assertEquals("Bầu trời xanh trong ngày nắng", text(R.id.lbl_content));
        // Picking row 1 sets the filter slider to 80 and the cloud label to 100, which read back
        // as intensities 0.8 and 1, so each intensity is its progress over 100. The sky config
        // also names the Azure image asset.
        assertEquals(80, ((SeekBar) view(R.id.sek_process_filter)).getProgress());
        assertEquals("100", text(R.id.lbl_process_cloud));
        assertEquals(0.8f, intensity("filter"), 1e-4);
        assertEquals(1f, intensity("sky"), 1e-4);
        assertTrue(image.getMapConfig().get("sky").getConfig().contains("sky/images/azure.png"));

        ((SeekBar) view(R.id.sek_process_cloud)).setProgress(35);
        // Moving the cloud slider to 35 updates both the label and the sky intensity, which
        // becomes 0.35.
        assertEquals("35", text(R.id.lbl_process_cloud));
        assertEquals(0.35f, intensity("sky"), 1e-4);

        view(R.id.img_save).performClick();
        // The save happens off the main flow, hence the polling until exactly one JPEG is in the
        // album. The preview screen must then be started on that same uri.
        assertTrue(TestSupport.idleUntil(() -> saved().size() == 1));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(saved().get(0), preview.getData());
        BitmapFactory.Options jpeg = bounds(preview.getData());
        assertEquals("image/jpeg", jpeg.outMimeType);
        // A width of 1920 shows that the saved file keeps the shown size, not the 2400 pixel
        // source.
        assertEquals(1920, jpeg.outWidth);
    }

    @Test
    public void flingStopsAtBothEndsAndOriginalHidesSliders() throws Exception {
        open(800, 600);
        // A right swipe at the start leaves the empty label, so the strip does not move before its
        // first row.
        touch(image, 100, 700);
        assertEquals("", text(R.id.lbl_filter));
        // With five rows, four left swipes reach the last one (Night). The fifth checks that a
        // swipe past the end stays there.
        for (int i = 0; i < 5; i++) {
            touch(image, 700, 100);
        }
        assertEquals("Night", text(R.id.lbl_filter));
        assertEquals("Deep blue night sky", text(R.id.lbl_content));
        // One right swipe from Night steps back to Cloudy.
        touch(image, 100, 700);
        assertEquals("Cloudy", text(R.id.lbl_filter));

        // Row 0 hides the slider panel and row 2 shows it again.
        pick(0);
        assertEquals(View.INVISIBLE, view(R.id.rel_tool_progress).getVisibility());
        pick(2);
        assertEquals(View.VISIBLE, view(R.id.rel_tool_progress).getVisibility());
        // A tap (equal x) hides both the strip and the sliders, and a second tap brings both back.
        touch(image, 300, 300);
        assertEquals(View.INVISIBLE, view(R.id.rcv_filter).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.rel_tool_progress).getVisibility());
        touch(image, 300, 300);
        assertEquals(View.VISIBLE, view(R.id.rcv_filter).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rel_tool_progress).getVisibility());
    }

    @Test
    public void cropResultReplacesImage() throws Exception {
        open(800, 600);
        Uri source = activity.getIntent().getData();
        // The crop button hands the current source uri to CropImageActivity in the
        // EXTRA_URI_IMAGE_EDITOR extra.
        view(R.id.img_crop).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(source, crop.getParcelableExtra("EXTRA_URI_IMAGE_EDITOR"));

        Uri cropped = TestSupport.putImage("Camera", "crop.jpg", 300, 500);
        // A RESULT_OK carrying a 300 by 500 image makes the editor load and show it at that size.
        // The load is asynchronous, hence idleUntil.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
        assertTrue(TestSupport.idleUntil(() -> shown().getWidth() == 300 && shown().getHeight() == 500));
    }

    @Test
    public void noImageClosesTheEditorAndAnEmptyStripHasNoRows() throws Exception {
        // With no data in the intent, the editor must finish, its latest dialog must no longer be
        // showing, and a toast must report the failure.
        activity = Robolectric.buildActivity(SkyFilterActivity.class, new Intent()).setup().get();
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Can't load this image", ShadowToast.getTextOfLatestToast());
        // An adapter built with a null list counts zero rows rather than throwing.
        assertEquals(0, new SkyFilterAdapter(activity, 100, null, activity).getItemCount());
    }

    @Test
    public void backAsksOnlyWhenAFilterIsApplied() throws Exception {
        open(800, 600);
        // With no filter picked, back finishes at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A second open replaces activity and image, so the rest works on a fresh editor.
        open(800, 600);
        // After row 3 is picked, the back button asks first, and only the positive button
        // finishes.
        pick(3);
        view(R.id.img_back).performClick();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit without saving?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }
}
