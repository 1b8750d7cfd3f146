/*
 * Tests the guide screen: its pager and indicator hold one entry per item of the data array in
 * guide/guide.json, and pages advance on a 2 s timer. The start button finishes the guide, opens
 * the chooser for the sky filter and stores the checkbox state under GUIDE_IGNORE.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syneno.skyfilter.camerasky.picsky.activities.ChooseImageActivity;
import com.syneno.skyfilter.camerasky.picsky.activities.GuideActivity;
import com.syneno.skyfilter.camerasky.picsky.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The guide before the sky filter. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private Activity guide() {
        return Robolectric.buildActivity(GuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)).setup().get();
    }

    private static void advance(long millis) {
        // Moves the simulated clock forward and runs every main-looper task that falls due, so the
        // page timer fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** @return GUIDE_IGNORE after start */
    private static boolean start(Activity guide) {
        guide.findViewById(R.id.btn_start_editor).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(ChooseImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EDIT_TO_SKY_FILTER", false));
        assertTrue(guide.isFinishing());
        // Read after the tap, so it shows what the start button stored.
        return SpUtil.getInstance().getBoolean("GUIDE_IGNORE", false);
    }

    @Test
    public void pagesFromJsonAdvanceAndStartOpensChooser() throws Exception {
        JSONArray data = new JSONObject(new String(RuntimeEnvironment.getApplication().getAssets()
                .open("guide/guide.json").readAllBytes())).getJSONArray("data");
        Activity guide = guide();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        assertEquals(data.length(), pager.getAdapter().getCount());
        assertEquals(data.length(), ((ViewGroup) guide.findViewById(R.id.cir_guide)).getChildCount());
        assertEquals(data.getJSONObject(0).getString("title"),
                ((TextView) pager.getChildAt(0).findViewById(R.id.lbl_guide_title)).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        advance(2000);
        // One 2000 ms step moves one page.
        assertEquals(1, pager.getCurrentItem());
        // 2000 ms per remaining page: with 4 pages, 4000 ms more takes page 1 to page 3, the last
        // one.
        advance(2000 * (data.length() - 2));
        assertEquals(data.length() - 1, pager.getCurrentItem());
        // The box was left unchecked, so false is stored.
        assertFalse(start(guide));
    }

    @Test
    public void dontShowAgainIsStoredAndStartStopsTheTimer() {
        Activity guide = guide();
        ((CheckBox) guide.findViewById(R.id.chk_ignore)).setChecked(true);
        assertTrue(start(guide));
        // Four seconds after start the pager is still on page 0, so the timer was stopped.
        advance(4000);
        assertEquals(0, ((ViewPager) guide.findViewById(R.id.vp_guide)).getCurrentItem());
    }
}
