package com.syneno.skyfilter.camerasky.picsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.activities.CropImageActivity;
import com.syneno.skyfilter.camerasky.picsky.manager.RatioManager;
import com.syneno.skyfilter.camerasky.picsky.models.CropRatio;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import gttm.mediastoreutils.utils.MESUtils;

/** J12: crop screen as the editors start it (EXTRA_URI_IMAGE_EDITOR, startActivityForResult). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    private Uri image;

    @Before
    public void setUp() {
        TestSupport.registerMediaProvider();
        // 1600x1200, left half red and right half blue, so turns and crops can be told apart.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.clipRect(0, 0, 800, 1200);
        canvas.drawColor(Color.RED);
        image = MESUtils.Companion.saveMediaToStorage(RuntimeEnvironment.getApplication(), "land.jpg", "Camera", bitmap);
    }

    private CropImageActivity start(Uri uri) {
        Intent intent = new Intent().putExtra("EXTRA_URI_IMAGE_EDITOR", uri);
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    /** Taps the ratio cell labelled name and returns that cell's label. */
    private TextView pickRatio(Activity activity, String name) {
        RecyclerView rcv = activity.findViewById(R.id.rcv_crop);
        int index = 0;
        for (CropRatio ratio : RatioManager.getCropRatios(activity)) {
            if (ratio.getName().equals(name)) break;
            index++;
        }
        rcv.scrollToPosition(index);
        TestSupport.idle();
        activity.findViewById(android.R.id.content).getRootView().requestLayout();
        TestSupport.idle();
        rcv.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.rel_background).performClick();
        TestSupport.idle();
        return rcv.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.lbl_info);
    }

    private int[] shownSize(Activity activity) {
        ImageView crop = activity.findViewById(R.id.crp_image);
        if (crop.getDrawable() == null) return null;
        android.graphics.Bitmap shown = ((BitmapDrawable) crop.getDrawable()).getBitmap();
        return new int[]{shown.getWidth(), shown.getHeight()};
    }

    /** Taps Done; checks RESULT_OK with a temp-folder JPEG and returns it as "WxH", plus "red" when its top-left is red. */
    private String done(Activity activity) {
        activity.findViewById(R.id.img_done).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        File file = new File(shadow.getResultIntent().getData().getPath());
        assertEquals(FileUtil.getDirectoryFileTemp(activity), file.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap cropped = BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        boolean red = Color.red(cropped.getPixel(4, 4)) > 200;
        return cropped.getWidth() + "x" + cropped.getHeight() + (red ? " red" : "");
    }

    @Test
    public void cropsToChosenRatioAndReturnsTempJpeg() {
        CropImageActivity activity = start(image);
        assertEquals(1600, shownSize(activity)[0]);
        assertEquals(activity.getColor(R.color.colorAccent), pickRatio(activity, "16:9").getCurrentTextColor());
        TextView other = ((RecyclerView) activity.findViewById(R.id.rcv_crop))
                .findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.lbl_info);
        assertEquals(activity.getColor(R.color.colorTextCropItem), other.getCurrentTextColor());
        assertEquals("1600x900 red", done(activity));
    }

    /** The frame is the largest centred rectangle of the ratio in the turned image; free unlocks it. */
    @Test
    public void frameFollowsRatioRotationAndFree() {
        CropImageActivity activity = start(image);
        activity.findViewById(R.id.img_rotate_left).performClick();
        assertEquals(1200, shownSize(activity)[0]);
        pickRatio(activity, "16:9");
        assertEquals("1200x675", done(activity)); // counter-clockwise: the red half went down

        activity = start(image);
        activity.findViewById(R.id.img_rotate_right).performClick();
        assertEquals(1600, shownSize(activity)[1]);
        pickRatio(activity, "9:16");
        assertEquals("900x1600 red", done(activity)); // clockwise: the red half went up

        activity = start(image);
        pickRatio(activity, "3:4");
        assertEquals("900x1200", done(activity)); // centred: starts right of the red edge

        activity = start(image);
        pickRatio(activity, "16:9");
        pickRatio(activity, "Free");
        assertEquals("1600x1200 red", done(activity));
    }
    @Test
    public void cancelReturnsNothingAndNoUriLoadsNothing() {
        CropImageActivity activity = start(image);
        activity.findViewById(R.id.img_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());

        activity = Robolectric.buildActivity(CropImageActivity.class, new Intent()).setup().get();
        assertNull(shownSize(activity));
        assertNull(((RecyclerView) activity.findViewById(R.id.rcv_crop)).getAdapter());
    }
}
