package com.syneno.skyfilter.camerasky.picsky;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

/** J5: settings screen (its rate button: RateDialogTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

    @Test
    public void showsVersionAndSaveFolderAndShares() {
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.lbl_current)).getText().toString());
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

    /** Clicks "check update"; answers the dialog with OK, ticking its box first if asked. */
    private AlertDialog checkUpdate(boolean tick) {
        settings.findViewById(R.id.rel_check_upate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(settings).peekNextStartedActivity());
        ArrayList<View> box = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(box, "Don't ask again", View.FIND_VIEWS_WITH_TEXT);
        ((CheckBox) box.get(0)).setChecked(tick);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertStore();
        return dialog;
    }

    private void assertStore() {
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
    }

    @Test
    public void checkUpdateAsksUntilTheBoxIsTicked() {
        AlertDialog first = checkUpdate(false);
        TestSupport.idle();
        assertFalse(first.isShowing());
        AlertDialog second = checkUpdate(true);
        assertNotSame(first, second);
        TestSupport.idle();
        settings.findViewById(R.id.rel_check_upate).performClick();
        assertStore();
        assertSame(second, ShadowDialog.getLatestDialog());
    }
}
