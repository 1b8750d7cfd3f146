/*
 * Robolectric tests that drive PhotoEditorActivity only through its views, then read back the
 * filter configs that ImageGLSurfaceView keeps in its map with one entry per tool key ("adjust",
 * "KEY_FILTER", "KEY_LIGHT", "KEY_TEXTURE"). Before each test a 400x300 image is inserted into a
 * test media provider. The editor is then built with that uri as intent data, and setup waits
 * until the GL view holds a drawable. Tests pick a tool with tool(), tap panel rows with row() and
 * move sliders from bar(), then compare config strings and labels. All helpers read the act and
 * img fields set in that setup.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syneno.skyfilter.camerasky.picsky.activities.CropImageActivity;
import com.syneno.skyfilter.camerasky.picsky.activities.PhotoEditorActivity;
import com.syneno.skyfilter.camerasky.picsky.activities.PreviewActivity;
import com.syneno.skyfilter.camerasky.picsky.adapters.EffectChildAdapter;
import com.syneno.skyfilter.camerasky.picsky.models.Effect;
import com.syneno.skyfilter.camerasky.picsky.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.models.ConfigFilter;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Photo editor, opened as ChooseImageActivity opens it: the picked image's uri as intent data.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    private PhotoEditorActivity act;
    private ImageGLSurfaceView img;
    /**
     * Uri handed to the editor; the crop test expects this same uri to be passed on to the crop
     * screen.
     */
    private Uri source;

    @Before
    public void open() throws Exception {
        TestSupport.registerMediaProvider();
        TestSupport.grantAllPermissions();
        source = TestSupport.putImage("Camera", "photo.jpg", 400, 300);
        Intent intent = new Intent().setData(source);
        act = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        img = act.findViewById(R.id.img_main);
        // Loading is asynchronous; idleUntil gives false if the drawable never appears, which
        // fails the test at setup rather than inside a later assertion.
        assertTrue(TestSupport.idleUntil(() -> img.getDrawable() != null));
    }

    @Test
    public void editorLoadsEditsAndSaves() throws Exception {
        View frame = act.findViewById(R.id.rel_main);
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        // 400/300 = 1.333; the 0.02 tolerance allows for the fitted width and height being rounded
        // to whole pixels.
        assertEquals(4f / 3, lp.width / (float) lp.height, 0.02f);
        // The view is fitted into rel_main: either it spans the frame's width and fits within its
        // height, or the other way round.
        assertTrue(lp.width == frame.getWidth() && lp.height <= frame.getHeight()
                || lp.height == frame.getHeight() && lp.width <= frame.getWidth());
        // Positions 0 to 4 are the indices tool() takes below: 0 crop, 1 adjust, 2 filters, 3
        // light, 4 texture.
        String[] tools = new String[5];
        for (int i = 0; i < 5; i++) {
            tools[i] = ((TextView) row(R.id.rcv_tool_main, i).findViewById(R.id.lbl_edit)).getText().toString();
        }
        assertEquals(Arrays.asList("Crop", "Adjust", "Filters", "Light", "Texture"), Arrays.asList(tools));
        // Adjust is the panel open on start, and no child tool view is attached yet.
        assertNotNull(act.findViewById(R.id.rcv_adjust));
        assertNull(act.findViewById(R.id.view_tool_child));

        tool(3);
        assertNull(act.findViewById(R.id.rcv_adjust));
        row(R.id.rcv_light, 0).performClick();
        // A first tap on a light row applies it at full strength 100.
        assertEquals(" #unpack @krblend  screen effects/light/flare.png 100", config("KEY_LIGHT"));
        // For light the slider value goes straight into the trailing strength and the label: 70
        // gives "png 70" and "70".
        bar(R.id.sek_process_light).setProgress(70);
        assertTrue(config("KEY_LIGHT").endsWith("png 70"));
        assertEquals("70", label());

        act.findViewById(R.id.lnl_done).performClick();
        // Saving runs asynchronously, so the test waits for the next activity start before taking
        // it.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null));
        Intent preview = shadowOf(act).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview's data uri is the saved file: it sits in the app's album, and its first two
        // bytes, 0xFF 0xD8, are the JPEG start-of-image marker.
        try (Cursor c = act.getContentResolver().query(preview.getData(),
                new String[]{Media.BUCKET_DISPLAY_NAME}, null, null, null);
             InputStream in = act.getContentResolver().openInputStream(preview.getData())) {
            assertTrue(c.moveToFirst());
            assertEquals("GTTM_SkyFilter", c.getString(0));
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }

        // With edits applied, back shows a dialog and does not leave, unlike the empty case in
        // backClosesHistoryThenLeavesWhenNothingApplied.
        act.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(act.isFinishing());
    }

    /** Signed, plain and reversed mapping; one combined "adjust" config; contrast 32 or below ignored. */
    @Test
    public void adjustMapsSliderIntoOneCombinedConfig() {
        // Brightness is row 0: progress 80 maps to (80 - 50) / 100 = 0.3, and the label shows the
        // signed 30.
        SeekBar bar = bar(R.id.sek_process_adjust);
        row(R.id.rcv_adjust, 0).performClick();
        bar.setProgress(80);
        assertEquals("@adjust brightness 0.300000 ", config("adjust"));
        assertEquals("30", label());
        // Vignette is row 6 and reversed: progress 30 gives 0.7, while the label shows the plain
        // 30.
        row(R.id.rcv_adjust, 6).performClick();
        bar.setProgress(30);
        assertEquals("30", label());
        // Each part ends in a space and both sit in the single "adjust" entry, so a second
        // adjustment is added beside the first, not in its place.
        assertTrue(config("adjust").contains("@vignette 0.700000 0.7 "));
        assertTrue(config("adjust").contains("@adjust brightness 0.300000 "));
        bar.setProgress(0);
        assertEquals("@adjust brightness 0.300000 ", config("adjust"));
        // Each adjust row keeps its own slider value, which is restored when the row is selected
        // again.
        row(R.id.rcv_adjust, 0).performClick();
        assertEquals(80, bar.getProgress());
        // Brightness at 50 is neutral; with no other part left, the whole "adjust" entry is
        // removed rather than kept empty.
        bar.setProgress(50);
        assertNull(config("adjust"));
        row(R.id.rcv_adjust, 1).performClick();
        bar.setProgress(32);
        assertNull(config("adjust"));
        // Above the cutoff contrast is applied: 80 gives 1.6.
        bar.setProgress(80);
        assertEquals("@adjust contrast 1.600000 ", config("adjust"));
    }

    @Test
    public void filtersMakeThumbnailsApplyAndSetIntensity() throws Exception {
        tool(2);
        // Thumbnails are rendered asynchronously; the test waits until row 1's preview is a bitmap
        // before tapping it.
        assertTrue(TestSupport.idleUntil(() -> ((ImageView) row(R.id.rcv_filter, 1)
                .findViewById(R.id.img_filter)).getDrawable() instanceof BitmapDrawable));
        row(R.id.rcv_filter, 1).performClick();
        assertEquals("@adjust saturation 0", config("KEY_FILTER"));
        assertEquals(View.VISIBLE, bar(R.id.sek_process_filter).getVisibility());
        bar(R.id.sek_process_filter).setProgress(40);
        // intensity is private in ConfigFilter, so it is read by reflection; progress 40 becomes
        // 0.4.
        assertEquals(0.4f, intensity(img.getMapConfig().get("KEY_FILTER")), 0.001f);
        // Switching to another filter keeps the intensity already set.
        row(R.id.rcv_filter, 2).performClick();
        assertTrue(config("KEY_FILTER").startsWith("@adjust saturation 1.4"));
        assertEquals(0.4f, intensity(img.getMapConfig().get("KEY_FILTER")), 0.001f);
        row(R.id.rcv_filter, 0).performClick();
        // Row 0 removes the filter and hides the slider with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, bar(R.id.sek_process_filter).getVisibility());
    }

    @Test
    public void noImageClosesTheEditorAndItsDialog() throws Exception {
        // With no data uri the editor finishes by itself, the dialog it opened is no longer
        // showing, and a toast gives the reason.
        PhotoEditorActivity empty = Robolectric.buildActivity(PhotoEditorActivity.class, new Intent()).setup().get();
        assertTrue(TestSupport.idleUntil(empty::isFinishing));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Can't load this image", ShadowToast.getTextOfLatestToast());
    }

    /** Light and texture rows may hold null spacers; select and delete step over them. */
    @Test
    public void effectSpacersAreSkippedBySelectAndDelete() {
        // Position 0 is a null spacer; Gson builds an Effect holding only a name, and the empty
        // callback is enough because only the Effect flags are checked.
        List<Effect> effects = Arrays.asList(null, new Gson().fromJson("{name: 'Flare'}", Effect.class));
        EffectChildAdapter adapter = new EffectChildAdapter(act, 100, effects, effect -> { });
        // A bare FrameLayout parent and view type 0 inflate a row outside any RecyclerView;
        // binding position 1 puts the named effect behind this holder.
        EffectChildAdapter.MyHolder holder = adapter.onCreateViewHolder(new FrameLayout(act), 0);
        adapter.onBindViewHolder(holder, 1);
        // Tapping the row sets the flag on the list's own Effect object, and the delete badge
        // clears it again.
        holder.itemView.findViewById(R.id.rel_light).performClick();
        assertTrue(effects.get(1).isSelected());
        holder.itemView.findViewById(R.id.img_delete_effect).performClick();
        assertFalse(effects.get(1).isSelected());
    }

    /** Texture with a subtract type is two-sided around 50; without one the slider is the strength. */
    @Test
    public void textureBlendsAroundFiftyAndBadgeRemovesIt() {
        tool(4);
        // Dust, row 0, has a subtract type: on selection the label shows the raw 50 and the config
        // runs at full strength 100.
        row(R.id.rcv_texture, 0).performClick();
        assertEquals(" @krblend screen effects/texture/dust.png 100", config("KEY_TEXTURE"));
        assertEquals("50", label());
        // Once moved, the label becomes progress minus 50 and the blend mode flips below 50: 20
        // gives -30, and multiply at twice the distance, 2 x 30 = 60.
        bar(R.id.sek_process_texture).setProgress(20);
        assertEquals(" @krblend multiply effects/texture/dust.png 60", config("KEY_TEXTURE"));
        assertEquals("-30", label());
        // Exactly 50 is neutral and is stored as an all-zero pixblend mix, not by dropping the
        // entry.
        bar(R.id.sek_process_texture).setProgress(50);
        assertEquals("@pixblend mix 0 0 0 0 0", config("KEY_TEXTURE"));
        assertEquals("0", label());
        // Paper, row 1, has no subtract type, so the slider value, still 50, is used directly as
        // overlay strength.
        row(R.id.rcv_texture, 1).performClick();
        assertEquals(" @krblend overlay effects/texture/paper.png 50", config("KEY_TEXTURE"));
        // The badge deletes the texture: the entry goes, the slider hides and the badge itself
        // disappears.
        row(R.id.rcv_texture, 1).findViewById(R.id.img_delete_effect).performClick();
        assertNull(config("KEY_TEXTURE"));
        assertEquals(View.INVISIBLE, bar(R.id.sek_process_texture).getVisibility());
        assertEquals(View.GONE, row(R.id.rcv_texture, 1).findViewById(R.id.img_delete_effect).getVisibility());
    }

    /** Reset row follows the keyed rows; Done removes the deselected configs and resets only their panels. */
    @Test
    public void historyRemovesDeselectedConfigsAndResetsTheirPanels() {
        row(R.id.rcv_adjust, 0).performClick();
        bar(R.id.sek_process_adjust).setProgress(80);
        tool(3);
        row(R.id.rcv_light, 0).performClick();
        tool(2);
        row(R.id.rcv_filter, 1).performClick();
        // Effects were applied as adjust, light, filter; history lists a reset row at position 0,
        // then one row per effect in that order.
        act.findViewById(R.id.lnl_history).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.rel_history).getVisibility());
        assertEquals("Select one to remove or remove all", text(R.id.lbl_history_content));
        assertEquals(4, ((RecyclerView) act.findViewById(R.id.rcv_history)).getAdapter().getItemCount());
        assertEquals("Reset all", ((TextView) row(R.id.rcv_history, 0).findViewById(R.id.lbl_history)).getText());
        // Tapping the dim backdrop does not close history; it only sets an animation on the Done
        // button.
        act.findViewById(R.id.rel_transparent_home).performClick();
        assertNotNull(act.findViewById(R.id.lnl_history_done).getAnimation());

        // Row 2 is light; switching one effect off leaves the reset row on.
        row(R.id.rcv_history, 2).performClick();
        assertTrue(off(2) && !off(0));
        // Once rows 1 to 3 are all off, the reset row shows as off as well.
        row(R.id.rcv_history, 1).performClick();
        row(R.id.rcv_history, 3).performClick();
        assertTrue(off(0));
        // Tapping the reset row while it is off turns every row back on.
        row(R.id.rcv_history, 0).performClick();
        assertFalse(off(0) || off(1) || off(2) || off(3));
        row(R.id.rcv_history, 2).performClick();
        // Done with only row 2 off removes KEY_LIGHT and keeps the other keys in their order.
        act.findViewById(R.id.lnl_history_done).performClick();
        assertEquals(View.GONE, act.findViewById(R.id.rel_history).getVisibility());
        assertEquals(Arrays.asList("adjust", "KEY_FILTER"), Arrays.asList(img.getMapConfig().keySet().toArray()));
        // The filter panel keeps its slider, while the light panel is reset: its slider is hidden
        // and its row has no badge.
        assertEquals(View.VISIBLE, bar(R.id.sek_process_filter).getVisibility());
        tool(3);
        assertEquals(View.INVISIBLE, bar(R.id.sek_process_light).getVisibility());
        assertEquals(View.GONE, row(R.id.rcv_light, 0).findViewById(R.id.img_delete_effect).getVisibility());
        tool(1);
        row(R.id.rcv_adjust, 0).performClick();
        assertEquals(80, bar(R.id.sek_process_adjust).getProgress());

        act.findViewById(R.id.lnl_history).performClick();
        // After light is gone, row 1 is adjust; removing it resets its panel, so brightness is
        // back at the neutral 50.
        row(R.id.rcv_history, 1).performClick();
        act.findViewById(R.id.lnl_history_done).performClick();
        row(R.id.rcv_adjust, 0).performClick();
        assertEquals(50, bar(R.id.sek_process_adjust).getProgress());
    }

    /** "No history" when nothing is applied; back closes history first, then leaves without asking. */
    @Test
    public void backClosesHistoryThenLeavesWhenNothingApplied() {
        // With nothing applied, history shows its empty message and no rows, not even the reset
        // row.
        act.findViewById(R.id.lnl_history).performClick();
        assertEquals("No history", text(R.id.lbl_history_content));
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.rcv_history)).getAdapter().getItemCount());
        // The first back only hides history; the second finishes at once with no dialog showing.
        act.onBackPressed();
        assertEquals(View.GONE, act.findViewById(R.id.rel_history).getVisibility());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void cropOpensCropScreenAndItsResultReplacesTheImage() throws Exception {
        // Light is opened first, so the test can tell which panel shows once the crop screen
        // returns.
        tool(3);
        tool(0);
        // Crop, position 0, starts the crop screen at once with the editor's source uri as an
        // extra.
        Intent crop = shadowOf(act).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(source, crop.getParcelableExtra("EXTRA_URI_IMAGE_EDITOR"));
        // A cancelled crop leaves the image and the open light panel as they were.
        shadowOf(act).receiveResult(crop, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        assertNotNull(act.findViewById(R.id.rcv_light));
        // A 200x100 bitmap saved as a temp uri serves as the crop result; its width shows when the
        // reload has happened.
        Uri cropped = FileUtil.saveImageTempURI(act, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), true);
        shadowOf(act).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
        // The result reloads asynchronously; afterwards the cropped uri is the origin and the
        // adjust panel is showing again.
        assertTrue(TestSupport.idleUntil(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 200));
        assertEquals(cropped, img.getUriImageOrigin());
        assertNotNull(act.findViewById(R.id.rcv_adjust));
    }

    /**
     * Returns the bound item view at position. A RecyclerView binds only what it lays out, so it
     * scrolls there and idles first; otherwise findViewHolderForAdapterPosition can return null.
     */
    private View row(int listId, int position) {
        RecyclerView list = act.findViewById(listId);
        list.scrollToPosition(position);
        TestSupport.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tool(int position) {
        row(R.id.rcv_tool_main, position).performClick();
    }

    private SeekBar bar(int id) {
        return act.findViewById(id);
    }

    /**
     * Reads the value label of the panel now showing, which is the first child of lnl_tool_holder.
     */
    private String label() {
        return ((TextView) ((ViewGroup) act.findViewById(R.id.lnl_tool_holder)).getChildAt(0)
                .findViewById(R.id.lbl_process)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * A history row counts as off when its view_disable overlay is visible.
     */
    private boolean off(int historyRow) {
        return row(R.id.rcv_history, historyRow).findViewById(R.id.view_disable).getVisibility() == View.VISIBLE;
    }

    private String config(String key) {
        ConfigFilter config = img.getMapConfig().get(key);
        return config == null ? null : config.getConfig();
    }

    private static float intensity(ConfigFilter config) throws Exception {
        Field field = ConfigFilter.class.getDeclaredField("intensity");
        field.setAccessible(true);
        return field.getFloat(config);
    }
}
