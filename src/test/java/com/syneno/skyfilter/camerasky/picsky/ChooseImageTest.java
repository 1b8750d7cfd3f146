/*
 * Exercises the image picker against a test media provider filled by putImage, with each test
 * building the activity through start. The album list and the image grid load asynchronously, so
 * tests wait with idleUntil before reading rows. The EDIT_TO_SKY_FILTER extra decides where a
 * tapped cell leads: true opens SkyFilterActivity and false opens PhotoEditorActivity. The expand
 * label opens PreviewMediaActivity, and each open is checked through the intent the activity
 * queued.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static com.syneno.skyfilter.camerasky.picsky.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.activities.*;
import com.syneno.skyfilter.camerasky.picsky.adapters.GalleriesAdapter;
import com.syneno.skyfilter.camerasky.picsky.models.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The MediaStore picker, started as home/guide/camera start it. */
@RunWith(RobolectricTestRunner.class)
public class ChooseImageTest {
    private ChooseImageActivity activity;
    private RecyclerView albums, grid;

    @Before
    public void setUp() {
        registerMediaProvider();
        grantAllPermissions();
    }

    private void start(boolean sky) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseImageActivity.class);
        activity = Robolectric.buildActivity(ChooseImageActivity.class,
                intent.putExtra("EDIT_TO_SKY_FILTER", sky)).setup().get();
        albums = activity.findViewById(R.id.rcv_gallery);
        grid = activity.findViewById(R.id.rcv_images);
    }

    /** "name count" of each album row; null until every cover is loaded. */
    private List<String> albumRows() {
        List<String> rows = new ArrayList<>();
        // Only rows currently attached to the RecyclerView are read.
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            if (((ImageView) row.findViewById(R.id.img_gallery)).getDrawable() == null) {
                // A row without a cover means loading is still under way; returning null keeps
                // idleUntil polling.
                return null;
            }
            rows.add(((TextView) row.findViewById(R.id.lbl_display_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.lbl_total)).getText());
        }
        return rows;
    }

    /** Taps a grid cell (viewId 0) or a view in it; returns the data of the screen opened, which must be target. */
    private Uri open(int cell, int viewId, Class<?> target) {
        View view = grid.getChildAt(cell);
        (viewId == 0 ? view : view.findViewById(viewId)).performClick();
        // Taking the intent removes it from the queue, so each call sees only the start caused by
        // this tap.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next.getData();
    }

    @Test
    public void albumsWithCountsAndCoversFilterAndOpenSkyFilterOrPreview() throws Exception {
        Uri trip1 = putImage("Trips", "t1.jpg", 40, 30);
        Uri trip2 = putImage("Trips", "t2.jpg", 40, 30);
        Uri pet = putImage("Pets", "p1.jpg", 30, 40);
        start(true);
        // The three rows are All Photos plus the two albums, and the grid holds all three images.
        assertTrue(idleUntil(() -> albums.getChildCount() == 3 && albumRows() != null && grid.getChildCount() == 3));
        // Here Pets comes before Trips, with counts 1 and 2, and All Photos counts 3.
        assertEquals(List.of("All Photos 3", "Pets 1", "Trips 2"), albumRows());
        // All images first, newest first; a tap opens the sky filter with the content uri.
        assertEquals(pet, open(0, 0, SkyFilterActivity.class));
        // Row 2 is Trips; its grid then holds only the two trip images.
        albums.getChildAt(2).findViewById(R.id.rel_thumbnail).performClick();
        assertTrue(idleUntil(() -> grid.getChildCount() == 2));
        // trip2 was inserted after trip1, so it sits in cell 0.
        assertEquals(trip2, open(0, R.id.lbl_expand, PreviewMediaActivity.class));
        assertEquals(trip1, open(1, R.id.lbl_expand, PreviewMediaActivity.class));
    }

    @Test
    public void albumWithNoImagesShowsNoPhotoAndTapOpensPhotoEditor() throws Exception {
        Uri trip = putImage("Trips", "t1.jpg", 40, 30);
        Uri pet = putImage("Pets", "p1.jpg", 30, 40);
        start(false);
        TextView result = activity.findViewById(R.id.lbl_result);
        assertTrue(idleUntil(() -> albums.getChildCount() == 3 && grid.getChildCount() == 2));
        // The album's only image is deleted while the picker is open.
        activity.getContentResolver().delete(pet, null, null);
        // Row 1 is Pets. Reloading it after the delete finds no images, so the no-photo label
        // appears.
        albums.getChildAt(1).findViewById(R.id.rel_thumbnail).performClick();
        assertTrue(idleUntil(() -> grid.getChildCount() == 0 && result.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.text_no_photo), result.getText().toString());
        // Row 0, All Photos, now holds only the trip image, and the label hides again.
        albums.getChildAt(0).findViewById(R.id.rel_thumbnail).performClick();
        assertTrue(idleUntil(() -> grid.getChildCount() == 1 && result.getVisibility() == View.GONE));
        // With the extra false, a cell tap opens the photo editor with the content uri.
        assertEquals(trip, open(0, 0, PhotoEditorActivity.class));
    }

    @Test
    public void albumRowReboundToAnImageDropsTheAlbumText() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The holder is first bound to an album with text, then rebound to an item with a count of
        // 0. Both labels must come out empty rather than keep the album's texts.
        GalleriesAdapter adapter = new GalleriesAdapter(context, List.of(new Gallery("Trips", null, "", 7)));
        GalleriesAdapter.MyHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.updateData(List.of(new Gallery("t1.jpg", null, "0", 0L)));
        adapter.onBindViewHolder(holder, 0);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.lbl_name)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.lbl_total)).getText().toString());
    }

    @Test
    public void emptyMediaStoreShowsNoAlbumsAndNoPhoto() throws Exception {
        start(true);
        TextView result = activity.findViewById(R.id.lbl_result);
        assertTrue(idleUntil(() -> result.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.text_no_photo), result.getText().toString());
        // With no images the album adapter receives no rows at all, and the no-photo label shows.
        assertEquals(0, albums.getAdapter().getItemCount());
    }
}
