/*
 * Tests the rate dialog opened from the settings row rel_rate_app, and the limits RateSPManager
 * reads from the package-named preferences. The dialog lives in a DialogFragment tagged
 * FRAGMENT_RATE. After the star step the same tag holds the feedback step, and a null lookup means
 * it was dismissed. Tests write TIME_KEY and COUNT_SHOW_AD directly to probe canShowDialog.
 */
package com.syneno.skyfilter.camerasky.picsky;

import static com.quasara.RateConstantsKt.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.quasara.RateSPManager;
import com.syneno.skyfilter.camerasky.picsky.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The com.quasara rate dialog, opened from settings, and RateSPManager's limits. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own SettingActivity and
     * preferences handle.
     */
    private final AppCompatActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    private final SharedPreferences sp = settings.getSharedPreferences(settings.getPackageName(), Context.MODE_PRIVATE);

    private boolean canShow() {
        return RateSPManager.Companion.canShowDialog(settings);
    }

    private View dialog() {
        return dialog(settings);
    }

    private static View dialog(AppCompatActivity activity) {
        // Idling lets pending fragment transactions run, so a shown or dismissed fragment is seen
        // as it now stands.
        TestSupport.idle();
        DialogFragment frag = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_RATE");
        return frag == null ? null : frag.requireView();
    }

    /**
     * Opens the dialog, checks that sending before any star is set keeps it open, then sets the
     * rating and returns the dialog view.
     */
    private View rate(float stars) {
        settings.findViewById(R.id.rel_rate_app).performClick();
        View view = dialog();
        view.findViewById(R.id.bt_send).performClick(); // no star touched yet: ignored
        assertSame(view, dialog());
        ((RatingBar) view.findViewById(R.id.rb_stars)).setRating(stars);
        return view;
    }

    @Test
    public void fourStarsOpenTheStoreAndNeverAskAgain() {
        rate(4).findViewById(R.id.bt_send).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
        assertNull(dialog());
        // Even with the delay cleared, a rating sent to the store keeps canShowDialog false.
        sp.edit().putLong(TIME_KEY, 0).commit();
        assertFalse(canShow());
    }

    @Test
    public void fewerStarsAskForFeedbackByMail() {
        rate(3.5f).findViewById(R.id.bt_send).performClick();
        View feedback = dialog();
        // Below four stars the dialog stays and becomes a feedback form; nothing is started yet.
        assertNull(shadowOf(settings).getNextStartedActivity());
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter your feedback!", ShadowToast.getTextOfLatestToast());
        assertSame(feedback, dialog());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Too dark");
        feedback.findViewById(R.id.btn_send).performClick();
        // Feedback goes as a mail to the app's address through a chooser, with the typed text in
        // the body, and the dialog closes.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{settings.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Too dark"));
        assertNull(dialog());
    }

    @Test
    public void bothDialogsComeBackAfterRotation() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.get().findViewById(R.id.rel_rate_app).performClick();
        TestSupport.idle();
        // recreate rebuilds the activity, and the fragment returns under the same tag, first with
        // the stars, then with the form; the mail still records the 2.0 rating chosen before
        // rotating.
        View rate = dialog(controller.recreate().get());
        ((RatingBar) rate.findViewById(R.id.rb_stars)).setRating(2);
        rate.findViewById(R.id.bt_send).performClick();
        View feedback = dialog(controller.recreate().get());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Blurry");
        feedback.findViewById(R.id.btn_send).performClick();
        Intent mail = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{settings.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Stars:- 2.0"));
    }

    @Test
    public void showCountAndDelayLimitTheDialog() {
        assertTrue(canShow());
        settings.findViewById(R.id.rel_rate_app).performClick();
        TestSupport.idle();
        settings.findViewById(R.id.rel_rate_app).performClick(); // already showing: not counted
        // One showing adds one to the count and sets TIME_KEY about DAYS_DELAY ahead; the
        // one-minute window absorbs the time the test itself takes.
        assertEquals(1, sp.getInt(COUNT_SHOW_AD, 0));
        assertFalse(canShow());
        long wait = sp.getLong(TIME_KEY, 0) - System.currentTimeMillis();
        assertTrue(wait > DAYS_DELAY - 60_000 && wait <= DAYS_DELAY);
        // Once the delay has passed, a count of 15 still allows the dialog and 16 does not.
        sp.edit().putLong(TIME_KEY, System.currentTimeMillis() - 1).putInt(COUNT_SHOW_AD, 15).commit();
        assertTrue(canShow());
        sp.edit().putInt(COUNT_SHOW_AD, 16).commit();
        assertFalse(canShow());
    }
}
