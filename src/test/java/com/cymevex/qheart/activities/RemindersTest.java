/*
 * Robolectric tests for blood pressure reminders. One test runs the settings and reminders
 * screens, checks the single alarm scheduled through the AlarmManager shadow and the copies saved
 * locally and on the server, then turns reminders off. Another test stores reminders through the
 * SDK as the app does, fires the alarm to get a notification and a re-armed alarm, and replays
 * boot with reminders enabled and then disabled. The last test calls setAlarm and cancelAlarms
 * directly for clock ordering, hourly ranges and per-type alarms.
 */
package com.cymevex.qheart.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.service.impl.QServiceFactory;
import com.cymevex.qheart.AppTestSupport;
import com.cymevex.qheart.R;
import com.cymevex.qheart.helpers.SdkHelpersKt;
import com.cymevex.qheart.helpers.StorageHelpersKt;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.cymevex.qheart.AppTestSupport.await;
import static com.cymevex.qheart.AppTestSupport.next;
import static com.cymevex.qheart.AppTestSupport.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm, notification and package managers come from the application context, so alarms
 * scheduled in one step are visible to the checks that follow within the same test.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    @Test
    public void bpRemindersChosenInSettingsAreSavedScheduledAndTurnedOff() throws Exception {
        String email = AppTestSupport.signUp("Rita");
        Activity main = AppTestSupport.launch();
        Activity settings = open(main, R.id.action_settings);
        // When reminders are off, clicking the switch opens the reminders editor instead of only
        // toggling.
        settings.findViewById(R.id.bp_reminders_switch).performClick();
        RemindersActivity reminders = (RemindersActivity) next(settings);

        // Three a day by default, in clock order
        TableLayout table = reminders.findViewById(R.id.reminder_table);
        // Times are read from rows 1 to 3 of the table.
        assertEquals(Arrays.asList("08:00 AM", "02:00 PM", "08:00 PM"), Arrays.asList(time(table, 1), time(table, 2), time(table, 3)));

        // Twice a day, the second time moved to 09:30 PM, not on Sundays
        ((Spinner) reminders.findViewById(R.id.remind_me_times)).setSelection(1);
        AppTestSupport.idle();
        assertEquals(4, table.getChildCount());
        table.getChildAt(2).findViewById(R.id.time_value_text).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09:30 PM", time(table, 2));
        // Clicking the Sunday check clears it, so Sunday is missing from the saved days.
        reminders.findViewById(R.id.sun_check).performClick();
        reminders.findViewById(R.id.save_reminders_button).performClick();
        // Saving finishes the activity, which marks the end of the save.
        await(reminders::isFinishing);

        // One alarm, at the next 08:00 AM or 09:30 PM that is not on a Sunday
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        // nextSlot scans ahead from now in half-hour steps for the first 08:00 or 21:30 that does
        // not fall on a Sunday.
        assertEquals(nextSlot(Calendar.SUNDAY, 8, 0, 21, 30), alarms.get(0).getTriggerAtMs());
        assertTrue(StorageHelpersKt.getBooleanFromSharedPreference(context, "androidBPRemindersEnabled"));
        // toReminders is a Kotlin extension on the companion object, so from Java the companion is
        // passed first. It parses the string stored under androidBPReminders.
        Reminders saved = SettingsActivityKt.toReminders(Reminders.Companion,
                "bp", SdkHelpersKt.currentUser().getPreferences().get("androidBPReminders"));
        assertEquals(2, saved.getSelection());
        assertEquals(Arrays.asList("08:00 AM", "09:30 PM"), saved.getReadingTimes());
        assertEquals(Arrays.asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), saved.getDaysOfWeek());
        // The server copy is saved in the background, so the test polls until both keys arrive.
        await(() -> {
            Map<String, String> prefs = serverUser(email).getPreferences();
            return "true".equals(prefs.get("androidBPRemindersEnabled")) && prefs.containsKey("androidBPReminders");
        });

        // Settings describes them; turning the switch off cancels them
        settings = open(main, R.id.action_settings);
        Switch bpSwitch = settings.findViewById(R.id.bp_reminders_switch);
        assertTrue(bpSwitch.isChecked());
        TextView desc = settings.findViewById(R.id.bp_reminders_desc);
        assertEquals("Mon, Tue, Wed, Thu, Fri, Sat\n2 Times per day", desc.getText().toString());
        desc.performClick();
        reminders = (RemindersActivity) next(settings);
        table = reminders.findViewById(R.id.reminder_table);
        assertEquals("09:30 PM", time(table, 2));
        assertFalse(((CheckedTextView) reminders.findViewById(R.id.sun_check)).isChecked());
        // Reopened with nothing changed, the reminders screen keeps Save disabled.
        assertFalse(reminders.findViewById(R.id.save_reminders_button).isEnabled());
        // Turning the switch off clears the alarms, disables the boot receiver, empties the
        // description and sets the flag to false, both locally and on the server.
        bpSwitch.performClick();
        assertTrue(alarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, RebootAlarmReceiver.class)));
        assertEquals("", desc.getText().toString());
        assertFalse(StorageHelpersKt.getBooleanFromSharedPreference(context, "androidBPRemindersEnabled"));
        await(() -> "false".equals(serverUser(email).getPreferences().get("androidBPRemindersEnabled")));
    }

    @Test
    public void reminderAlarmNotifiesAndRearms_bootRearmsEnabledReminders() throws Exception {
        AppTestSupport.signUp("Rob");
        // The only reminder day is two days ahead, so its next 07:00 is always in the future and
        // is exactly that day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        Reminders rem = new Reminders("bp", 1, null, null, Arrays.asList("07:00 AM"),
                Arrays.asList(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US)));
        // The reminders are stored where the app keeps them so that the boot receiver can find
        // them later.
        putPreference("androidBPReminders", SettingsActivityKt.fromReminders(Reminders.Companion, rem));
        putPreference("androidBPRemindersEnabled", "true");
        SettingsActivityKt.setAlarm(rem, context);
        long expected = at(day, 7, 0);
        assertEquals(expected, alarms().get(0).getTriggerAtMs());
        // Setting an alarm also enables the boot receiver component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, RebootAlarmReceiver.class)));

        // Firing the alarm posts one notification and schedules the next one. With a single day,
        // the next trigger is the same 07:00 two days ahead.
        shadowOf(alarmManager()).fireAlarm(alarms().get(0));
        AppTestSupport.idle();
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Blood Pressure Reminder", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, alarms().size());
        assertEquals(expected, alarms().get(0).getTriggerAtMs());

        // A reboot loses the alarms; the boot broadcast sets them again while reminders are enabled
        alarmManager().cancel(alarms().get(0).operation);
        assertTrue(alarms().isEmpty());
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.idle();
        assertEquals(1, alarms().size());
        assertEquals(expected, alarms().get(0).getTriggerAtMs());

        // After cancelling and marking reminders disabled, the boot broadcast must set no alarm.
        SettingsActivityKt.cancelAlarms("bp", context);
        putPreference("androidBPRemindersEnabled", "false");
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.idle();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void nextAlarmFollowsDaysClockOrderAndRangeAndCancelsByType() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Each reminder below uses only tomorrow's short day name, so every expected time falls on
        // tomorrow.
        List<String> tomorrowOnly = Arrays.asList(tomorrow.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US));

        // Times are ordered by the clock, not as text ("02:00 PM" < "11:00 AM")
        SettingsActivityKt.setAlarm(new Reminders("bp", 2, null, null, Arrays.asList("02:00 PM", "11:00 AM"), tomorrowOnly), context);
        // 11:00 AM is chosen over 02:00 PM, although it sorts later as text.
        assertEquals(at(tomorrow, 11, 0), alarms().get(0).getTriggerAtMs());

        // An hourly range given backwards starts at its earlier end; a new alarm replaces the old
        SettingsActivityKt.setAlarm(new Reminders("bp", 0, "08:00 PM", "09:00 AM", new ArrayList<>(), tomorrowOnly), context);
        assertEquals(1, alarms().size());
        assertEquals(at(tomorrow, 9, 0), alarms().get(0).getTriggerAtMs());

        // Medication alarms are kept apart from BP alarms
        SettingsActivityKt.setAlarm(new Reminders("med", 1, null, null, Arrays.asList("06:00 PM"), tomorrowOnly), context);
        assertEquals(2, alarms().size());
        SettingsActivityKt.cancelAlarms("bp", context);
        assertEquals(1, alarms().size());
        assertEquals(at(tomorrow, 18, 0), alarms().get(0).getTriggerAtMs());
    }

    private static Activity open(Activity main, int drawerItem) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        return next(main);
    }

    private static String time(TableLayout table, int row) {
        return ((TextView) table.getChildAt(row).findViewById(R.id.time_value_text)).getText().toString();
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(alarmManager()).getScheduledAlarms();
    }

    private static long at(Calendar day, int hour, int minute) {
        // The calendar is cloned so the caller's day is left as it was. Seconds and milliseconds
        // are zeroed to match the exact trigger times.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The first half hour after now, not on the skipped day of the week, at one of two times. */
    private static long nextSlot(int skippedDay, int h1, int m1, int h2, int m2) {
        Calendar c = Calendar.getInstance();
        // Rounds up to the next half hour: 10:12 becomes 10:30 and 10:45 becomes 11:00. Setting
        // MINUTE to 60 rolls over into the next hour because Calendar is lenient.
        c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) < 30 ? 30 : 60);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The loop steps in 30-minute increments until it finds a matching time on a day that is
        // not skipped, so both target times must fall on a half hour.
        while (true) {
            int h = c.get(Calendar.HOUR_OF_DAY), m = c.get(Calendar.MINUTE);
            if (c.get(Calendar.DAY_OF_WEEK) != skippedDay && ((h == h1 && m == m1) || (h == h2 && m == m2))) {
                return c.getTimeInMillis();
            }
            c.add(Calendar.MINUTE, 30);
        }
    }

    /** Puts a preference as the app does, through the SDK (saved locally, then sent). */
    private void putPreference(String key, String value) throws Exception {
        // The reference holds the response map or the error message, and either one ends the wait.
        // The outcome is not checked.
        AtomicReference<Object> done = new AtomicReference<>();
        // The user id and access token are read from local storage, where sign-up left them.
        QServiceFactory.getUserService(context).putUserPreference(StorageHelpersKt.userId(context), key, value,
                StorageHelpersKt.accessToken(context), new QCallback<Map<String, String>>() {
                    @Override
                    public void onResponse(Map<String, String> response) {
                        done.set(response);
                    }

                    @Override
                    public void onError(int code, String message) {
                        done.set(message);
                    }
                });
        await(() -> done.get() != null);
    }
}
