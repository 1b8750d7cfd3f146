/*
 * Checks the crop screen end to end on a 1600x1200 JPEG saved through MESUtils into the test media
 * provider, with the left half red and the right half blue. start passes the uri in the editor
 * extra. pickRatio scrolls to a ratio cell, found by name in RatioManager's list, and taps it.
 * done taps Done and reduces the returned file to its size and two corner colours. Comparing a
 * string such as 1600x900 rb checks size, rotation and frame position in one assertion.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.activities.CropImageActivity;
import com.syneno.skyfilter.camerasky.picsky.manager.RatioManager;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import gttm.mediastoreutils.utils.MESUtils;

/** The crop screen as the editors start it (EXTRA_URI_IMAGE_EDITOR, for a result). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    private Uri image;

    @Before
    public void setUp() {
        TestSupport.registerMediaProvider();
        // 1600x1200, left half red, right half blue: turns and frame places show in the corners.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 800, 1200);
        canvas.drawColor(Color.RED);
        image = MESUtils.Companion.saveMediaToStorage(RuntimeEnvironment.getApplication(), "land.jpg", "Camera", bitmap);
    }

    private CropImageActivity start(Uri uri) {
        Intent intent = new Intent().putExtra("EXTRA_URI_IMAGE_EDITOR", uri);
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    /** Taps the ratio cell labelled name and returns its label. */
    private TextView pickRatio(Activity activity, String name) {
        int index = 0;
        while (!RatioManager.getCropRatios(activity).get(index).getName().equals(name)) index++;
        RecyclerView rcv = activity.findViewById(R.id.rcv_crop);
        // Scrolling first binds the cell, since findViewHolderForAdapterPosition returns null for
        // positions that are not laid out.
        rcv.scrollToPosition(index);
        TestSupport.idle();
        rcv.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.rel_background).performClick();
        TestSupport.idle();
        return rcv.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.lbl_info);
    }

    /** Taps Done, expects RESULT_OK with a temp-folder JPEG; gives "WxH" + top-left, bottom-right colours. */
    private String done(Activity activity) {
        activity.findViewById(R.id.img_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File file = new File(shadowOf(activity).getResultIntent().getData().getPath());
        // The result file must sit directly in the app's temp folder.
        assertEquals(FileUtil.getDirectoryFileTemp(activity), file.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap out = BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        int w = out.getWidth(), h = out.getHeight();
        // Samples 4 px in from the top-left and bottom-right corners.
        return w + "x" + h + " " + colour(out.getPixel(4, 4)) + colour(out.getPixel(w - 4, h - 4));
    }

    private static char colour(int pixel) {
        // JPEG shifts colours a little, so only a red channel above 200 counts as red; anything
        // else is taken as blue.
        return Color.red(pixel) > 200 ? 'r' : 'b';
    }

    @Test
    public void cropsToChosenRatioAndReturnsTempJpeg() {
        CropImageActivity activity = start(image);
        assertEquals(1600, ((ImageView) activity.findViewById(R.id.crp_image)).getDrawable().getIntrinsicWidth());
        assertEquals(activity.getColor(R.color.colorAccent), pickRatio(activity, "16:9").getCurrentTextColor());
        // 16:9 across the full 1600 width is 1600 * 9 / 16 = 900 high and centred vertically, so
        // the left side stays red and the right side blue.
        assertEquals("1600x900 rb", done(activity));
    }

    /** Frame: the largest centred rectangle of the ratio in the turned image; free unlocks it. */
    @Test
    public void frameFollowsRatioRotationAndFree() {
        CropImageActivity activity = start(image);
        activity.findViewById(R.id.img_rotate_left).performClick();
        pickRatio(activity, "16:9");
        // The turned image is 1200x1600; 16:9 across 1200 is 1200 * 9 / 16 = 675 high.
        assertEquals("1200x675 br", done(activity)); // counter-clockwise: red went down; centred

        activity = start(image);
        activity.findViewById(R.id.img_rotate_right).performClick();
        pickRatio(activity, "9:16");
        // 9:16 in the 1200x1600 turned image uses the full 1600 height and a 900 width.
        assertEquals("900x1600 rb", done(activity)); // clockwise: red went up

        activity = start(image);
        pickRatio(activity, "3:4");
        // 3:4 in 1600x1200 keeps the full 1200 height and is 900 wide, from x 350 to 1250. The
        // left sample at x 354 is red, and the right one at 1246 is blue.
        assertEquals("900x1200 rb", done(activity));

        activity = start(image);
        pickRatio(activity, "16:9");
        pickRatio(activity, "Free");
        // Choosing Free after 16:9 gives back the whole 1600x1200 image.
        assertEquals("1600x1200 rb", done(activity));
    }

    @Test
    public void cancelReturnsNothingAndNoUriLoadsNothing() {
        CropImageActivity activity = start(image);
        activity.findViewById(R.id.img_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancel finishes with no result intent at all.
        assertNull(shadowOf(activity).getResultIntent());

        activity = start(null);
        // Without a uri nothing is loaded, and the ratio list gets no adapter.
        assertNull(((ImageView) activity.findViewById(R.id.crp_image)).getDrawable());
        assertNull(((RecyclerView) activity.findViewById(R.id.rcv_crop)).getAdapter());
        activity.findViewById(R.id.img_done).performClick(); // nothing to crop
        // Done then shows no open dialog and reports through a toast instead.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Can't crop this image", ShadowToast.getTextOfLatestToast());
    }
}
