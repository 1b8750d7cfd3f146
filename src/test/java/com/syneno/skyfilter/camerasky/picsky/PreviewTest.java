/*
 * Tests PreviewActivity as the editors start it, with a 1600x1200 image from the app album as its
 * data uri. The tests cover the thumbnail and its full-screen view, the share strip built from
 * AppShareManager.getAppsShare(), and the rate dialog on leaving. share() finds a cell by app
 * name, so the share tests depend on the names in that list. Turning activity checks on makes a
 * share to an unresolvable app come back as a null start.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.skyfilter.camerasky.picsky.activities.MainActivity;
import com.syneno.skyfilter.camerasky.picsky.activities.PreviewActivity;
import com.syneno.skyfilter.camerasky.picsky.manager.AppShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
/** The preview as the editors start it (the saved image as data uri). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {

    private Uri image;

    @Before
    public void setUp() {
        TestSupport.registerMediaProvider();
        image = TestSupport.putImage("GTTM_SkyFilter", "saved.jpg", 1600, 1200);
    }

    private PreviewActivity start() {
        return Robolectric.buildActivity(PreviewActivity.class, new Intent().setData(image)).setup().get();
    }

    /** Taps the share cell named name; returns the intent it started. */
    private Intent share(PreviewActivity activity, String name) {
        // Finds the cell's index by app name, scrolls it into view so its holder is bound, and
        // taps its background. Returns the started intent, or null when nothing was started; a
        // name not in the list runs past its end and throws.
        int index = 0;
        while (!AppShareManager.getAppsShare().get(index).getAppName().equals(name)) index++;
        RecyclerView rcv = activity.findViewById(R.id.rcv_share);
        rcv.scrollToPosition(index);
        TestSupport.idle();
        rcv.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.lnl_background).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsImageFullViewAndShareStrip() throws InterruptedException {
        PreviewActivity activity = start();
        ImageView preview = activity.findViewById(R.id.img_preview);
        // Each poll also moves the main looper clock on by 200 ms, so delayed posts that load the
        // image get to run.
        assertTrue(TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return preview.getDrawable() != null;
        }));
        View full = activity.findViewById(R.id.rel_preview);
        // Tapping the thumbnail opens the full view with its own drawable; close and back both
        // hide it with INVISIBLE, and back does not leave the screen.
        preview.performClick();
        assertEquals(View.VISIBLE, full.getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.ptv_preview)).getDrawable());
        activity.findViewById(R.id.img_close).performClick();
        assertEquals(View.INVISIBLE, full.getVisibility());
        preview.performClick();
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, full.getVisibility());
        assertFalse(activity.isFinishing());

        RecyclerView rcv = activity.findViewById(R.id.rcv_share);
        assertEquals(AppShareManager.getAppsShare().size(), rcv.getAdapter().getItemCount());
        // Cells follow the manager's order; the first three are on screen without scrolling, so
        // getChildAt matches the adapter position.
        for (int i = 0; i < 3; i++) assertEquals(AppShareManager.getAppsShare().get(i).getAppName(),
                ((TextView) rcv.getChildAt(i).findViewById(R.id.lbl_name)).getText().toString());
    }

    /** Wallpaper → "Set as:" chooser; app by package, or a toast if missing; no package → chooser. */
    @Test
    public void shareTargetChoice() {
        PreviewActivity activity = start();
        // Wallpaper opens a titled chooser around an ATTACH_DATA intent for the image.
        Intent wallpaper = share(activity, "Wallpaper");
        assertEquals(Intent.ACTION_CHOOSER, wallpaper.getAction());
        assertEquals("Set as:", wallpaper.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = wallpaper.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(image, attach.getData());

        // With activity checks on, an intent no activity can take fails to start; the preview then
        // starts nothing and shows a not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(share(activity, "Facebook"));
        assertEquals(activity.getString(R.string.not_install_app, "Facebook"), ShadowToast.getTextOfLatestToast());
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        Intent app = share(activity, "WhatsApp");
        assertEquals("com.whatsapp", app.getPackage());
        assertEquals(image, app.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // The last cell wraps a plain SEND of the image in a chooser instead of naming a package.
        Intent more = share(activity, "More").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertEquals(image, more.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Rate dialog while RateSPManager allows it (not within the delay), else home → MainActivity, Back leaves. */
    @Test
    public void homeAndBackFollowRateRule() {
        PreviewActivity activity = start();
        // The first attempt to leave, here home, shows the rate dialog and stays; once the dialog
        // has been shown, back finishes directly.
        activity.findViewById(R.id.img_home).performClick();
        TestSupport.idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rb_stars));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Showing the dialog stored its limits in the package-named preferences; clearing them
        // lets the next activity show it again.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().clear().commit();
        activity = start();
        // Now back comes first, so back shows the dialog and home then goes straight to
        // MainActivity and finishes.
        activity.onBackPressed();
        TestSupport.idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rb_stars));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.img_home).performClick();
        assertEquals(MainActivity.class, TestSupport.nextStartedActivity(activity));
        assertTrue(activity.isFinishing());
    }
}
