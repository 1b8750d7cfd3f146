/*
 * Tests FileUtil.saveBitmapToUri and PreviewMediaActivity together. A 64x48 red bitmap is saved,
 * decoded back from its uri, looked up in the media store and then shown by the preview; a second
 * test starts the preview with no uri. Native graphics mode is used, so decoding and pixel reads
 * work on real pixel data.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static com.syneno.skyfilter.camerasky.picsky.TestSupport.*;
import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.syneno.skyfilter.camerasky.picsky.activities.PreviewMediaActivity;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

/** Saving into the app's album, and the preview of one image as the picker's expand opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewMediaTest {

    @Test
    public void savedBitmapIsJpegOfSameSizeInAppAlbumAndPreviewShowsIt() throws Exception {
        registerMediaProvider();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Uri uri = FileUtil.saveBitmapToUri(RuntimeEnvironment.getApplication(), bitmap);
        idle();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Decoding fills options with the stored format and size, which must match the source
        // bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        try (InputStream in = resolver.openInputStream(uri)) {
            assertNotNull(BitmapFactory.decodeStream(in, null, options));
        }
        assertEquals("image/jpeg 64x48", options.outMimeType + " " + options.outWidth + "x" + options.outHeight);
        try (Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE}, null, null, null)) {
            // The row lands in the app album and records a nonzero size.
            assertTrue(row.moveToFirst());
            assertEquals("GTTM_SkyFilter", row.getString(0));
            assertTrue(row.getLong(1) > 0);
        }

        // The helper sets the activity class itself, so the intent carrying the uri also names the
        // preview.
        ImageView shown = start(new Intent().setData(uri));
        assertTrue(idleUntil(() -> shown.getDrawable() != null));
        Bitmap seen = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // JPEG is lossy, so the centre pixel only has to be clearly red, not exactly pure red.
        int pixel = seen.getPixel(seen.getWidth() / 2, seen.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    public void noUriLeavesPreviewEmpty() throws Exception {
        ImageView shown = start(new Intent());
        // With no data the drawable never appears, so idleUntil gives up and returns false.
        assertFalse(idleUntil(() -> shown.getDrawable() != null));
    }

    private static ImageView start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), PreviewMediaActivity.class);
        return Robolectric.buildActivity(PreviewMediaActivity.class, intent).setup().get().findViewById(R.id.img_preview);
    }
}
