/*
 * Tests the my-creation screen: images saved through FileUtil.saveBitmapToUri must show in its
 * grid newest first. A tap must open PreviewActivity with that image's uri. Loading is
 * asynchronous, so tests wait with idleUntil.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static com.syneno.skyfilter.camerasky.picsky.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.activities.MyCreationActivity;
import com.syneno.skyfilter.camerasky.picsky.activities.PreviewActivity;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved creations (album GTTM_SkyFilter), opened from home. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    private MyCreationActivity activity;

    @Before
    public void setUp() {
        registerMediaProvider();
        grantAllPermissions();
        // This image lies outside the app's album and must not count among the grid cells.
        putImage("Trips", "t1.jpg", 40, 30);
    }

    private RecyclerView start() {
        activity = Robolectric.buildActivity(MyCreationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCreationActivity.class)).setup().get();
        return activity.findViewById(R.id.rcv_my_creation);
    }

    private Uri tap(RecyclerView grid, int cell) {
        grid.getChildAt(cell).performClick();
        // Taking the intent clears it, so the second tap is checked on its own.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        return next.getData();
    }

    @Test
    public void listsOnlyAppAlbumNewestFirstAndTapOpensPreview() throws Exception {
        // The two are saved one after the other, so newer must appear in cell 0 and older in cell
        // 1.
        Uri older = FileUtil.saveBitmapToUri(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        Uri newer = FileUtil.saveBitmapToUri(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
        // Runs the queued main-looper work from the saves before the screen is built.
        idle();
        RecyclerView grid = start();
        assertTrue(idleUntil(() -> grid.getChildCount() == 2));
        assertEquals(View.GONE, activity.findViewById(R.id.lbl_result).getVisibility());
        assertEquals(newer, tap(grid, 0));
        assertEquals(older, tap(grid, 1));
    }

    @Test
    public void noCreationsShowsNoPhoto() throws Exception {
        RecyclerView grid = start();
        assertTrue(idleUntil(() -> activity.findViewById(R.id.lbl_result).getVisibility() == View.VISIBLE));
        // With only the unrelated image present, the adapter holds no items.
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
