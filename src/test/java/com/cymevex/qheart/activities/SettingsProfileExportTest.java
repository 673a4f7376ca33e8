/*
 * Robolectric tests that drive the settings, profile and export screens through the main
 * activity's navigation drawer. They check both local state and what the stub server received.
 * Each test signs up its own user, launches the main screen and opens a screen with open, which
 * fires a drawer menu item and returns the activity started next. Server-side effects arrive
 * asynchronously, so they are polled with await rather than asserted once. The find and texts
 * helpers walk a dialog's view tree recursively to reach pickers and labels the test cannot get by
 * id.
 */
package com.cymevex.qheart.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.service.impl.QServiceFactory;
import com.cymevex.qheart.AppTestSupport;
import com.cymevex.qheart.R;
import com.cymevex.qheart.helpers.BasicSettingsKey;
import com.cymevex.qheart.helpers.SdkHelpersKt;
import com.cymevex.qheart.helpers.StorageHelpersKt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.cymevex.qheart.AppTestSupport.await;
import static com.cymevex.qheart.AppTestSupport.next;
import static com.cymevex.qheart.AppTestSupport.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsProfileExportTest {
    /**
     * The Robolectric application context, used for preferences, stored dates and the notification
     * manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // One stub server serves the whole class; each test then signs up a distinct user against
        // it.
        AppTestSupport.server();
    }

    @Test
    public void settingsOpenTermsFeedbackDiagnosticsAndToggleTheSummary() throws Exception {
        String email = AppTestSupport.signUp("Sam");
        Activity main = AppTestSupport.launch();
        Date uploaded = new Date(1500000000000L);
        // Stored before settings opens, so the diagnostics dialog below can show this fixed
        // instant as the last upload time.
        StorageHelpersKt.saveLastUploadDate(context, uploaded);
        Activity settings = open(main, R.id.action_settings);
        // While the summary preference is unset, its switch row starts hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.summary_widget_table_row).getVisibility());

        settings.findViewById(R.id.tc_item).performClick();
        Activity terms = next(settings);
        assertTrue(terms instanceof TermsOfUseActivity);
        // Opened from settings, the terms screen is read-only, so its agree button must not be
        // visible.
        assertNotEquals(View.VISIBLE, terms.findViewById(R.id.agree_button).getVisibility());

        settings.findViewById(R.id.send_feedback_item).performClick();
        // The feedback item hands off to a mail app, so the test checks the captured intent rather
        // than a started screen.
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app-feedback.example", mail.getDataString());
        assertEquals("Feedback for Q Heart Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        settings.findViewById(R.id.diagnostics_item).performClick();
        AlertDialog diagnostics = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Diagnostics", shadowOf(diagnostics).getTitle().toString());
        // Only the end of the message is compared. It is built with the device's own date and time
        // formats, so the check holds under any locale.
        assertTrue(shadowOf(diagnostics).getMessage().toString().endsWith("Last Upload Time: "
                + DateFormat.getDateFormat(context).format(uploaded) + ", " + DateFormat.getTimeFormat(context).format(uploaded)));

        // With the summary preferred, its switch shows and turns the ongoing notification off and on
        BasicSettingsKey.SummaryWidgetPreferred.setBoolValue(context, true);
        // Changing the local preference syncs it to the server. Polling waits until the server's
        // user holds the string "true" before settings is reopened.
        await(() -> "true".equals(serverUser(email).getPreferences().get("SummaryWidgetPreferred")));
        // Reopened so the screen reads the preference anew and shows the switch row.
        settings = open(main, R.id.action_settings);
        Switch summary = settings.findViewById(R.id.summary_widget_switch);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.summary_widget_table_row).getVisibility());
        assertTrue(summary.isChecked());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        summary.performClick();
        assertFalse(BasicSettingsKey.SummaryWidgetPreferred.boolValue(context));
        // Switching off sets the preference false and leaves the notification manager holding zero
        // notifications.
        assertEquals(0, shadowOf(nm).size());
        await(() -> "false".equals(serverUser(email).getPreferences().get("SummaryWidgetPreferred")));
        summary.performClick();
        assertTrue(BasicSettingsKey.SummaryWidgetPreferred.boolValue(context));
        // Switching back on posts the notification again, and its title marks it as the trends
        // summary.
        assertEquals("Blood Pressure Trends", shadowOf(nm).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void profileEditsAreSavedLocallyAndOnTheServerAndLeavingUnsavedAsks() throws Exception {
        String email = AppTestSupport.signUp("Pat");
        Activity main = AppTestSupport.launch();
        ProfileActivity profile = (ProfileActivity) open(main, R.id.action_profile);
        TextView first = profile.findViewById(R.id.prof_first_name_text_input);
        FloatingActionButton save = profile.findViewById(R.id.save_profile_button);
        assertEquals("Pat", first.getText().toString());
        // Save starts disabled because nothing has changed since the profile loaded with the
        // sign-up name.
        assertFalse(save.isEnabled());

        first.setText("Patricia");
        // Any edit to a field enables save.
        assertTrue(save.isEnabled());
        profile.findViewById(R.id.prof_date_of_birth_text_input).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, so the MAY constant is used rather than a literal 5.
        date.updateDate(1980, Calendar.MAY, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the date callback reaches the activity before the next
        // dialog opens.
        AppTestSupport.idle();
        profile.findViewById(R.id.prof_weight_text_input).performClick();
        Dialog weight = ShadowDialog.getLatestDialog();
        // The test has no id for the weight dialog's picker here, so it sets the first
        // NumberPicker found in the dialog's view tree to 172.
        find(weight.getWindow().getDecorView(), NumberPicker.class).get(0).setValue(172);
        ((android.support.v7.app.AlertDialog) weight).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        profile.findViewById(R.id.prof_height_text_input).performClick();
        Dialog height = ShadowDialog.getLatestDialog();
        ((NumberPicker) height.findViewById(R.id.feet_picker)).setValue(5);
        ((NumberPicker) height.findViewById(R.id.inches_picker)).setValue(9);
        ((android.support.v7.app.AlertDialog) height).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        profile.findViewById(R.id.prof_sex_female_radio_button).performClick();
        // The weight field shows the picked value with a pound unit.
        assertEquals("172 lb", ((TextView) profile.findViewById(R.id.prof_weight_text_input)).getText().toString());
        save.performClick();
        // Saving completes asynchronously. The test waits until the latest alert dialog exists and
        // carries the Success title.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        User local = SdkHelpersKt.currentUser();
        assertEquals("Patricia", local.getFirstname());
        assertEquals(172.0, local.getWeight(), 0);
        // Height is kept in inches: 5 feet and 9 inches from the pickers give 5 × 12 + 9 = 69.
        assertEquals(69.0, local.getHeight(), 0);
        assertEquals("female", local.getGender());
        Calendar dob = Calendar.getInstance();
        dob.setTime(local.getDob());
        assertEquals(1980, dob.get(Calendar.YEAR));
        // The server copy is polled until every edited field matches; date of birth is only
        // checked to be present there.
        await(() -> {
            User remote = serverUser(email);
            return "Patricia".equals(remote.getFirstname()) && Double.valueOf(172.0).equals(remote.getWeight())
                    && Double.valueOf(69.0).equals(remote.getHeight()) && "female".equals(remote.getGender())
                    && remote.getDob() != null;
        });

        // An unsaved edit asks before leaving
        first.setText("Pia");
        // Going back with an unsaved edit opens a confirmation dialog instead of finishing.
        profile.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog is recognised by its visible text, gathered from every TextView under its
        // decor view.
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Unsaved Changes"));
        assertFalse(profile.isFinishing());
        ((android.support.v7.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // Pressing the positive button lets the activity finish.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void exportRequestReachesTheServerAndEmailSentShows() throws Exception {
        AppTestSupport.signUp("Eve");
        Activity main = AppTestSupport.launch();
        Activity export = open(main, R.id.action_export);
        View send = export.findViewById(R.id.export_data_button);
        // Send needs both a range and a format. It is disabled at first, still disabled after only
        // the 30-day range, and enabled once raw data is chosen.
        assertFalse(send.isEnabled());
        export.findViewById(R.id.last_30_days).performClick();
        assertFalse(send.isEnabled());
        export.findViewById(R.id.raw_data).performClick();
        assertTrue(send.isEnabled());
        send.performClick();
        // The confirmation dialog appears right after the click, before the server has been
        // checked.
        assertEquals("Email Sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // What the server holds, read from its export report route
        URL reports = new URL(System.getProperty("api.base.url") + "user/" + StorageHelpersKt.userId(context)
                + "/exportReport?access_token=" + StorageHelpersKt.accessToken(context));
        // Polls the export report list until one entry has numDays 30 and reportType csv, matching
        // the choices made above. The reader is closed on every pass.
        await(() -> {
            try (InputStreamReader in = new InputStreamReader(reports.openStream(), StandardCharsets.UTF_8)) {
                for (JsonElement e : new JsonParser().parse(in).getAsJsonArray()) {
                    JsonObject r = e.getAsJsonObject();
                    if (r.get("numDays").getAsInt() == 30 && "csv".equals(r.get("reportType").getAsString())) {
                        return true;
                    }
                }
                // No matching report yet, so await tries again.
                return false;
            }
        });
    }

    /**
     * Fires a drawer item without opening the drawer, then returns whatever activity the main
     * screen started next.
     */
    private static Activity open(Activity main, int drawerItem) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        return next(main);
    }

    /**
     * Depth-first, pre-order search: the view itself is checked before its children, so results
     * follow layout order. A matching ViewGroup is included along with any matches inside it.
     */
    private static <T> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /**
     * Text of every TextView under the view, in the same order find returns them.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView t : find(view, TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }
}
