/*
 * Tests SettingActivity: its version and save-path labels, the share-app chooser and the
 * check-update flow. checkUpdate() clicks the row, answers the dialog with OK and checks which
 * store link was opened. The dialog keeps appearing on each click until its "Don't ask again" box
 * was ticked before OK.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syneno.skyfilter.camerasky.picsky.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Settings screen (its rate button: RateDialogTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    private final String market = "market://details?id=" + settings.getPackageName();

    @Test
    public void showsVersionAndSaveFolderAndShares() {
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.lbl_current)).getText().toString());
        // The save folder shown is the app album under Pictures.
        assertTrue(((TextView) settings.findViewById(R.id.lbl_path)).getText().toString()
                .endsWith("/Pictures/GTTM_SkyFilter/"));

        settings.findViewById(R.id.rel_share_app).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Clicks "check update"; answers the dialog with OK, ticking its box first if asked; opened is the page shown. */
    private AlertDialog checkUpdate(boolean tick, String opened) {
        settings.findViewById(R.id.rel_check_upate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog comes first; no activity starts until it is answered.
        assertNull(shadowOf(settings).peekNextStartedActivity());
        ArrayList<View> box = new ArrayList<>();
        // The checkbox is found by its text within the dialog's window.
        dialog.getWindow().getDecorView().findViewsWithText(box, "Don't ask again", View.FIND_VIEWS_WITH_TEXT);
        ((CheckBox) box.get(0)).setChecked(tick);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertStore(opened);
        return dialog;
    }

    private void assertStore(String opened) {
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(opened, store.getDataString());
    }

    @Test
    public void checkUpdateWithoutAStoreAppOpensTheStorePage() {
        String page = "https://play.google.com/store/apps/details?id=" + settings.getPackageName();
        // With activity checks on and only the https page resolvable, the market link fails and
        // the web page is opened instead.
        shadowOf(settings.getApplication()).checkActivities(true);
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        checkUpdate(false, page);
    }

    @Test
    public void checkUpdateAsksUntilTheBoxIsTicked() {
        // OK without the tick opens the market link and dismisses that dialog.
        AlertDialog first = checkUpdate(false, market);
        TestSupport.idle();
        assertFalse(first.isShowing());
        AlertDialog second = checkUpdate(true, market);
        // Each click builds a new dialog.
        assertNotSame(first, second);
        TestSupport.idle();
        // Once ticked, the row opens the store directly and no newer dialog appears.
        settings.findViewById(R.id.rel_check_upate).performClick();
        assertStore(market);
        assertSame(second, ShadowDialog.getLatestDialog());
    }
}
