package com.cymevex.qheart.activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.cymevex.qheart.helpers.NotificationReceiver
import com.cymevex.qheart.helpers.getBooleanFromSharedPreference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Builds a Calendar in the device's default time zone and locale, so the fields read from it
 * follow local wall-clock time.
 */
fun Date.toCalendar() = Calendar.getInstance().also { it.time = this }

/**
 * A null string yields the three-a-day, every-day default. When JSON is present, type is ignored
 * and the stored type is kept.
 */
fun Reminders.Companion.toReminders(type: String, jsonString: String?): Reminders {
    return if (jsonString != null) {
        Gson().fromJson(jsonString, RemindersTypeToken().type)
    } else {
        Reminders(
            type,
            3,
            null,
            null,
            listOf("08:00 AM", "02:00 PM", "08:00 PM").toMutableList(),
            listOf(
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
            ).toMutableList()
        )
    }
}

/**
 * Uses the same type token as toReminders, so the output reads back there unchanged.
 */
fun Reminders.Companion.fromReminders(rem: Reminders): String {
    val gson = Gson()
    val json = gson.toJson(rem, RemindersTypeToken().type)
    return json.toString()
}

/**
 * sel is the number of fixed daily times, and 0 means hourly within an earliest-to-latest window.
 * Any other value, including 4, falls back to three times a day.
 */
fun Reminders.Companion.getDefaultForSelection(type: String, sel: Int): Reminders {
    return when (sel) {
        0 -> Reminders(
            type,
            0, "08:00 AM", "08:00 PM", listOf<String>().toMutableList(),
            listOf(
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
            ).toMutableList()
        )
        1 -> Reminders(
            type,
            1,
            null,
            null,
            listOf("08:00 AM").toMutableList(),
            listOf(
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
            ).toMutableList()
        )
        2 -> Reminders(
            type,
            2,
            null,
            null,
            listOf("08:00 AM", "08:00 PM").toMutableList(),
            listOf(
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
            ).toMutableList()
        )
        3 -> Reminders(
            type,
            3,
            null,
            null,
            listOf("08:00 AM", "02:00 PM", "08:00 PM").toMutableList(),
            listOf(
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
            ).toMutableList()
        )
        5 -> Reminders(
            type,
            5,
            null,
            null,
            listOf("08:00 AM", "11:00 AM", "02:00 PM", "05:00 PM", "08:00 PM").toMutableList(),
            listOf(
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
            ).toMutableList()
        )
        else -> Reminders(
            type,
            3,
            null,
            null,
            listOf("08:00 AM", "02:00 PM", "08:00 PM").toMutableList(),
            listOf(
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
            ).toMutableList()
        )
    }
}

/**
 * The request code must match the one setAlarm used (0 for "bp", 1 otherwise) for cancel to find
 * the alarm. Extras play no part in PendingIntent matching.
 */
fun cancelAlarms(type: String, ctx: Context) {
    val alarmIntent = Intent(ctx, ReminderAlarmReceiver::class.java)
    val pendingIntent = PendingIntent.getBroadcast(
        ctx, when (type) {
            "bp" -> 0
            else -> 1
        }, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT
    )
    val alarmMgr = ctx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
    alarmMgr?.cancel(pendingIntent)
    val bp: Boolean = getBooleanFromSharedPreference(
        ctx,
        "androidBPRemindersEnabled"
    )
    val med: Boolean =
        getBooleanFromSharedPreference(ctx, "androidMedRemindersEnabled")

    // The reboot receiver stays enabled while either reminder flag is still on.
    if (!bp && !med) {
        toggleRebootAlarmReceiver(false, ctx)
    }
}

/**
 * Schedules only the single next reminder, searching forward from now.
 */
fun setAlarm(rems: Reminders, ctx: Context) {
    val alarmIntent = Intent(ctx, ReminderAlarmReceiver::class.java)
    alarmIntent.putExtra("reminderType", rems.type)
    val reqCode = when (rems.type) {
        "bp" -> 0
        else -> 1
    }
    val pendingIntent =
        PendingIntent.getBroadcast(ctx, reqCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)

    // Locale.US keeps "AM"/"PM" and day names parseable in English whatever the device locale is.
    val sdf = SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US)
    val sdf1 = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = System.currentTimeMillis()
    var alarmCalendar: Calendar? = null

    // Walk forward day by day until the next reminder time after now is found
    do {
        val d = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US)
        if (rems.daysOfWeek.contains(d)) {
            when (rems.selection) {
                0 -> {
                    // The window yields hourly slots, and end itself is never chosen. With 08:00
                    // AM to 08:00 PM and now 10:30 AM, the pick is 11:00 AM.
                    var begin = sdf.parse(sdf1.format(calendar.time) + " " + rems.earliestReading).toCalendar()
                    var end = sdf.parse(sdf1.format(calendar.time) + " " + rems.latestReading).toCalendar()
                    // A reversed window is swapped, so 08:00 PM to 08:00 AM acts as 08:00 AM to
                    // 08:00 PM.
                    if (begin.after(end)) {
                        val temp: Calendar = end
                        end = begin
                        begin = temp
                    }
                    while (end.after(begin)) {
                        if (begin.after(calendar)) {
                            alarmCalendar = begin
                            break
                        }
                        begin.add(Calendar.HOUR_OF_DAY, 1)
                    }
                }
                1,2,3,5 -> {
                    // readingTimes must hold at least selection entries, or the indexing below
                    // throws.
                    val sortedTimes: List<String> = sortTimeStringsAsc(rems.readingTimes)
                    for (i in 0..rems.selection-1) {
                        val begin = sdf.parse(
                            sdf1.format(calendar.time) + " " + sortedTimes[i]
                        ).toCalendar()
                        if (begin.after(calendar)) {
                            alarmCalendar = begin
                            break
                        }
                    }
                }
            }
        }

        // Moving to next midnight makes every slot on that day lie after calendar. The loop ends
        // only if daysOfWeek names a day and selection is 0, 1, 2, 3 or 5.
        if (alarmCalendar == null) {
            calendar.add(Calendar.DATE, 1)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        }
    } while (alarmCalendar == null)

    val alarmMgr = ctx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
    Log.d("SETTING ALARM", alarmCalendar.toString())
    // From KitKat on, set() may be deferred, so setExact keeps the chosen time.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        alarmMgr?.setExact(AlarmManager.RTC_WAKEUP, alarmCalendar!!.timeInMillis, pendingIntent)
    } else {
        alarmMgr?.set(AlarmManager.RTC_WAKEUP, alarmCalendar!!.timeInMillis, pendingIntent)
    }
    // Alarms are cleared on reboot, so the reboot receiver is enabled to handle BOOT.
    toggleRebootAlarmReceiver(true, ctx)
}

/**
 * Compares parsed times rather than strings, so "11:00 AM" sorts before "02:00 PM".
 */
private fun sortTimeStringsAsc(dates: List<String>): List<String> {
    val sdf = SimpleDateFormat("hh:mm a", Locale.US)
    val sorted = dates.map { sdf.parse(it) }.sorted()
    return sorted.map { sdf.format(it) }
}

private fun toggleRebootAlarmReceiver(b: Boolean, ctx: Context) {
    toggleRebootReceiver(b, ctx, RebootAlarmReceiver::class.java)
}

internal fun toggleRebootNotificationReceiver(b: Boolean, ctx: Context) {
    toggleRebootReceiver(b, ctx, NotificationReceiver::class.java)
}

/**
 * DONT_KILL_APP keeps the app process alive when the component state changes.
 */
private fun toggleRebootReceiver(b: Boolean, ctx: Context, cls: Class<*>) {
    val receiver = ComponentName(ctx, cls)
    val pm: PackageManager = ctx.packageManager
    if (b) {
        Log.d("REBOOT RECEIVER", "ENABLED")
        pm.setComponentEnabledSetting(
            receiver,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    } else {
        Log.d("REBOOT RECEIVER", "DISABLED")
        pm.setComponentEnabledSetting(
            receiver,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }
}
