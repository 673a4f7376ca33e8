/*
 * Robolectric tests that drive the blood pressure entry screen, reached from the home screen's +
 * button. The first test follows a new user through the how-to dialog, the warning for swapped
 * values and a valid reading passed on to the tagging screen. The second test calls checkForErrors
 * at the edges of each range, for the optional heart rate and for a future time, then works the
 * date and time pickers. Both tests rely on AppTestSupport for the shared server, sign-up,
 * launching and waiting for the next activity.
 */
package com.cymevex.qheart.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cymevex.qheart.AppTestSupport;
import com.cymevex.qheart.R;
import com.cymevex.qheart.helpers.ActivityHelpersKt;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log BP: the + button, the how-to float on first use, validation, then the tagging screen. */
@RunWith(RobolectricTestRunner.class)
public class BPReadingActivityTest {
    /**
     * The server starts once for the whole class, before any test signs up. Each test's sign-up
     * and server-side preference checks go through it.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.server();
    }

    /**
     * The cast trusts whatever activity AppTestSupport.next reports, so a ClassCastException here
     * means the + button opened some other screen.
     */
    private static BPReadingActivity openLogBp(Activity home) throws Exception {
        home.findViewById(R.id.fab).performClick();
        return (BPReadingActivity) AppTestSupport.next(home);
    }

    /**
     * The assertions read errors right after each call with no idle step, so the screen is
     * expected to validate on each text change.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * getError is null when the layout shows no error. Callers call toString on the result, so a
     * missing message fails as a NullPointerException rather than as an assertion.
     */
    private static CharSequence error(Activity a, int layoutId) {
        return ((TextInputLayout) a.findViewById(layoutId)).getError();
    }

    @Test
    public void plusButtonShowsHowToOnceThenValidReadingOpensTagging() throws Exception {
        String email = AppTestSupport.signUp("Bea");
        Activity home = AppTestSupport.launch();
        BPReadingActivity bp = openLogBp(home);
        // The dialog is captured now so the last step can check that reopening the screen shows
        // this same object and no new one.
        AlertDialog howTo = ShadowAlertDialog.getLatestAlertDialog();
        // A person reads the float first: the "received" preference's job has saved the user by then
        AppTestSupport.await(() -> "true".equals(AppTestSupport.serverUser(email).getPreferences()
                .get("HasReceivedHowToTakeBloodPressurePopUp")));
        // The dialog is still showing after the preference save, so saving the "received" flag
        // does not close it.
        assertTrue(howTo.isShowing());
        assertEquals("How to Take Blood Pressure", shadowOf(howTo).getTitle());
        // Unchecking "Show this every time" keeps it from showing again
        ((Switch) howTo.findViewById(R.id.switch_)).setChecked(false);
        howTo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal finish before the check. Next stays disabled while both fields
        // are empty.
        AppTestSupport.idle();
        assertFalse(bp.findViewById(R.id.next_button).isEnabled());

        // Systolic 80 is below diastolic 120, so each field suggests the other's value and Next
        // stays disabled until the values are corrected.
        type(bp, R.id.sys_text_input, "80");
        type(bp, R.id.dia_text_input, "120");
        assertEquals("Did you mean 120?", error(bp, R.id.sys_layout).toString());
        assertEquals("Did you mean 80?", error(bp, R.id.dia_layout).toString());
        assertFalse(bp.findViewById(R.id.next_button).isEnabled());
        // A reading of 128/82 passes validation. The tagging screen shows the systolic value as
        // typed and labels the reading "Elevated".
        type(bp, R.id.sys_text_input, "128");
        type(bp, R.id.dia_text_input, "82");
        assertTrue(bp.findViewById(R.id.next_button).isEnabled());
        bp.findViewById(R.id.next_button).performClick();
        Activity tagging = AppTestSupport.next(bp);
        assertTrue(tagging instanceof TaggingActivity);
        assertEquals("128", ((TextView) tagging.findViewById(R.id.sys_text_view)).getText().toString());
        assertEquals("Elevated", ((TextView) tagging.findViewById(R.id.zone_text_view)).getText().toString());

        // The switch was turned off, so the + button opens the screen without a new how-to dialog
        // and the latest alert is still the first one.
        openLogBp(home);
        assertSame(howTo, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void validationRangesOptionalHeartRateAndNoFutureTime() throws Exception {
        AppTestSupport.signUp("Val");
        BPReadingActivity bp = openLogBp(AppTestSupport.launch());
        // 59 and 201 each lie one step outside the accepted ends: the later lines accept systolic
        // 60 and 300 and diastolic 40 and 200, and reject systolic 301.
        type(bp, R.id.sys_text_input, "59");
        type(bp, R.id.dia_text_input, "201");
        assertTrue(bp.checkForErrors());
        assertEquals("Systolic out of range", error(bp, R.id.sys_layout).toString());
        assertEquals("Diastolic out of range", error(bp, R.id.dia_layout).toString());
        type(bp, R.id.sys_text_input, "60");
        type(bp, R.id.dia_text_input, "40");
        assertFalse(bp.checkForErrors());
        type(bp, R.id.sys_text_input, "300");
        type(bp, R.id.dia_text_input, "200");
        assertFalse(bp.checkForErrors());
        type(bp, R.id.sys_text_input, "301");
        assertTrue(bp.checkForErrors());
        // With equal values no swap is suggested, so the swap check is a strict comparison.
        type(bp, R.id.sys_text_input, "120");
        type(bp, R.id.dia_text_input, "120");
        assertFalse("equal values are not swapped", bp.checkForErrors());
        // Heart rate is optional, but once entered it is range-checked: 19 is rejected and 250 is
        // accepted.
        type(bp, R.id.hr_text_input, "19");
        assertTrue(bp.checkForErrors());
        assertEquals("Heart Rate out of range", error(bp, R.id.hr_layout).toString());
        assertFalse(bp.findViewById(R.id.next_button).isEnabled());
        type(bp, R.id.hr_text_input, "250");
        assertFalse(bp.checkForErrors());
        // Moving the returned calendar five minutes ahead is expected to make the reading lie in
        // the future, so checkForErrors must read this same Calendar object.
        bp.getDate().add(Calendar.MINUTE, 5);
        assertTrue(bp.checkForErrors());
        assertEquals("Time can't be in the future.", error(bp, R.id.time_layout).toString());
        assertFalse(bp.findViewById(R.id.next_button).isEnabled());

        // The date picker's Next keeps the picked day, then opens the time picker
        bp.findViewById(R.id.date_text_input).performClick();
        // The picker's neutral button acts as its Next step: it keeps the chosen day and opens the
        // time picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppTestSupport.idle();
        assertEquals("Yesterday", ((TextView) bp.findViewById(R.id.date_text_input)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);

        // A float given two buttons shows both
        AlertDialog two = (AlertDialog) ActivityHelpersKt.friendlyFloatDialog(bp, "Title", "Body", "OK", null, "Not now", null, null, null);
        // AlertDialog creates its buttons only once it is shown, and getButton returns null before
        // that, so show comes first.
        two.show();
        assertEquals("OK", two.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Not now", two.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
