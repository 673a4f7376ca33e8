/*
 * Runs a settings screen whose reminder switches open a reminders editor when turned on. When
 * turned off, they clear the saved flag, cancel the scheduled alarm and send "false" to the user
 * service. Top-level helpers build Reminders values from Gson JSON or from fixed per-selection
 * defaults, and schedule the next single reminder as one exact alarm. They also enable or disable
 * boot receivers through the package manager. Alarms use request code 0 for "bp" and 1 for any
 * other type in both setAlarm and cancelAlarms, so a cancel finds the alarm that was set (extras
 * are ignored when PendingIntents are matched).
 */
package com.cymevex.qheart.activities

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ScaleDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.cymevex.androidsdk.callback.QCallback
import com.cymevex.androidsdk.service.impl.QServiceFactory
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.BasicSettingsKey
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.accessToken
import com.cymevex.qheart.helpers.currentUser
import com.cymevex.qheart.helpers.getBooleanFromSharedPreference
import com.cymevex.qheart.helpers.getLastUploadDate
import com.cymevex.qheart.helpers.refreshSummaryNotification
import com.cymevex.qheart.helpers.saveBooleanToSharedPreference
import com.cymevex.qheart.helpers.showAlert
import com.cymevex.qheart.helpers.trackEvent
import com.cymevex.qheart.helpers.userId
import kotlinx.android.synthetic.main.activity_settings.*
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.cymevex.qheart.helpers.NotificationReceiver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Serves as the OnCheckedChangeListener for the BP and medication switches, but is only attached
 * as such in onStart, after the saved states are restored.
 */
class SettingsActivity : LoggableActivity(),
    CompoundButton.OnCheckedChangeListener {

    override val loggingDescription = "Settings Screen"

    /**
     * Maps the switch tag to a label for analytics; for example, tag "bp" with state true sends
     * action "BP Reminder Toggle Turned On" and name "BP Reminders", and an unrecognised tag
     * yields "Unknown".
     */
    fun trackToggle(
        tag: String,
        state: Boolean
    ) {
        val desc = when (tag) {
            "bp" -> "BP Reminder"
            "med" -> "Medication Reminder"
            else -> "Unknown"
        }
        trackEvent(context = this, action = "$desc Toggle Turned ${if (state) "On" else "Off"}", name = "${desc}s")
    }

    /**
     * Runs only for user toggles, because onStart detaches this listener while it restores switch
     * states.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, statusUpdate: Boolean) {
        compoundButton?.tag?.toString()?.let { trackToggle(tag = it, state = statusUpdate) }
        // Turning a switch on only opens the editor with the tag as the reminder type; nothing is
        // saved or scheduled here.
        if (statusUpdate) {
            val i = Intent(this@SettingsActivity, RemindersActivity::class.java)
            i.putExtra("reminder", compoundButton?.tag.toString())
            startActivity(i)
        } else {
            // This initial key is what gets sent to the server when the tag matches neither branch
            // below.
            var remindersEnabled = "androidBPRemindersEnabled"
            when (compoundButton?.tag.toString()) {
                "bp" -> {
                    // Clearing the text also makes the description's click handler from onCreate
                    // do nothing, since it only opens the editor for non-empty text.
                    bp_reminders_desc.text = ""
                    remindersEnabled = "androidBPRemindersEnabled"
                    saveBooleanToSharedPreference(
                        context = this,
                        key = "androidBPRemindersEnabled",
                        value = false
                    )
                }
                "med" -> {
                    med_reminders_desc.text = ""
                    remindersEnabled = "androidMedRemindersEnabled"
                    saveBooleanToSharedPreference(
                        context = this,
                        key = "androidMedRemindersEnabled",
                        value = false
                    )
                }
            }

            // The flag must already be saved as false here, because cancelAlarms disables the boot
            // receiver only when both saved flags read false.
            cancelAlarms(compoundButton?.tag.toString(), this)
            val userService = QServiceFactory.getUserService(this)

            // The preference value is the string "false", and both callbacks are empty, so a
            // server error leaves the local state off with no message.
            userService.putUserPreference(userId(this), remindersEnabled, "false",
                accessToken(this), object : QCallback<Map<String, String>> {
                    override fun onResponse(response: Map<String, String>?) {
                    }

                    override fun onError(code: Int, errMsg: String?) {

                    }

                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Pixel density, used below to turn 30 dp into pixels for the icon bounds.
        val scale = resources.displayMetrics.density

        val pairs =
        mapOf (
            location_tagging_switch to R.drawable.settings_location,
            bp_reminders_switch to R.drawable.settings_bp,
            med_reminders_switch to R.drawable.settings_medication,
            send_feedback_item to R.drawable.settings_feedback,
            tc_item to R.drawable.settings_terms,
            diagnostics_item to R.drawable.settings_diag)

            // Each settings row gets its icon as the left compound drawable.
            for ( pair in pairs.entries)
        {
            val bottomImage = this.resources.getDrawable(pair.value)
            bottomImage.setBounds(0, 0, (30 * scale).toInt(), (30 * scale).toInt())
            val d = ScaleDrawable(bottomImage, 0, 30f, 30f).drawable
            d.bounds = Rect(0, 0, 120, 120)
            pair.key.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
        }

        // Listeners are not attached yet, so setting these states triggers no handling.
        bp_reminders_switch.isChecked = getBooleanFromSharedPreference(
            context = this, key = "androidBPRemindersEnabled"
        )

        med_reminders_switch.isChecked = getBooleanFromSharedPreference(
            context = this, key = "androidMedRemindersEnabled"
        )

        // The description's own tag supplies the reminder type passed to the editor, and the
        // editor opens only while the description shows text, which happens only when that
        // reminder is on.
        arrayOf(bp_reminders_desc, med_reminders_desc).forEach { v ->
            v.setOnClickListener {
                if (v.text != "") {
                    val i = Intent(this@SettingsActivity, RemindersActivity::class.java)
                    i.putExtra("reminder", v.tag.toString())
                    startActivity(i)
                }
            }
        }

        tc_item.setOnClickListener {
            val i = Intent(this@SettingsActivity, TermsOfUseActivity::class.java)
            // Opens the terms screen in read-only form, without its accept button.
            i.putExtra("showButton", false)
            startActivity(i)
        }

        send_feedback_item.setOnClickListener {
            // SENDTO with a mailto URI limits the chooser to email apps, with the subject
            // prefilled and an empty body.
            val emailIntent = Intent(Intent.ACTION_SENDTO)

            emailIntent.type = "message/rfc822"
            emailIntent.data = Uri.parse("mailto:support@app-feedback.example")
            emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "Feedback for Q Heart Android"
            )
            emailIntent.putExtra(Intent.EXTRA_TEXT, "")
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(emailIntent)
        }


        diagnostics_item.setOnClickListener {
            // The date and the time are formatted separately using the device's own date and time
            // format settings.
            val lastUploadDate = getLastUploadDate()
            val lastUploadDateString = android.text.format.DateFormat
                .getDateFormat(applicationContext)
                .format(lastUploadDate)
            val lastUploadTimeString = android.text.format.DateFormat
                .getTimeFormat(applicationContext)
                .format(lastUploadDate)
            showAlert(
                title = "Diagnostics",
                message = "Version Code: 21\n\n" +
                        "Last Upload Time: $lastUploadDateString, $lastUploadTimeString"
            )

        }
        
        
        // The change listener is attached only when the preference is on at creation; otherwise
        // the whole row is hidden, so this screen can turn the widget off but never back on.
        summary_widget_switch.isChecked = BasicSettingsKey.SummaryWidgetPreferred.boolValue(applicationContext)
        
        if (summary_widget_switch.isChecked) {
            summary_widget_switch.setOnCheckedChangeListener { _, checked ->
                BasicSettingsKey.SummaryWidgetPreferred.setBoolValue(applicationContext, checked)
                // The boot-time notification receiver follows the preference before the summary
                // notification is refreshed.
                toggleRebootNotificationReceiver(checked, applicationContext)
                refreshSummaryNotification(applicationContext)
            }
        } else {
            summary_widget_table_row.visibility = View.GONE
        }

        // These rows are hidden, but the medication switch is still restored and listened to in
        // onStart.
        med_reminders_switch.visibility = View.GONE
        med_reminders_desc.visibility = View.GONE
        location_tagging_switch.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()

        // Detach listeners so restoring the saved state doesn't trigger toggle handling
        arrayOf(bp_reminders_switch, med_reminders_switch).forEach { it ->
            it.setOnCheckedChangeListener(null)
        }

        bp_reminders_switch.isChecked = getBooleanFromSharedPreference(
            context = this, key = "androidBPRemindersEnabled"
        )

        med_reminders_switch.isChecked = getBooleanFromSharedPreference(
            context = this, key = "androidMedRemindersEnabled"
        )

        arrayOf(bp_reminders_switch, med_reminders_switch).forEach { it ->
            it.setOnCheckedChangeListener(this)
        }

        // With no current user, or no stored JSON, toReminders falls back to the default
        // three-times-daily reminder for the description.
        val u = currentUser()

        // Descriptions are filled only for switches that are on; turned-off switches had their
        // text cleared in onCheckedChanged.
        if (bp_reminders_switch.isChecked) {
            val bpReminders = Reminders.toReminders("bp", u?.preferences?.get("androidBPReminders"))
            bp_reminders_desc.text = bpReminders.desc()
        }
        if (med_reminders_switch.isChecked) {
            val medReminders = Reminders.toReminders("med", u?.preferences?.get("androidMedReminders"))
            med_reminders_desc.text = medReminders.desc()
        }

    }

}

/**
 * Copies the instant into a Calendar in the default time zone and locale.
 */
fun Date.toCalendar() = Calendar.getInstance().also { it.time = this }

/**
 * When JSON is present, the type argument is ignored and the stored type is used; null JSON gives
 * three daily times (08:00 AM, 02:00 PM, 08:00 PM) on all seven days.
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
 * Serialises with the same type token that toReminders reads, so stored strings round-trip.
 */
fun Reminders.Companion.fromReminders(rem: Reminders): String {
    val gson = Gson()
    return gson.toJson(rem, RemindersTypeToken().type)
}

/**
 * For 1, 2, 3 and 5, sel is the number of daily times built. 0 gives a 08:00 AM to 08:00 PM window
 * with no fixed times. Any other value, including 4, falls back to the three-times default; every
 * case covers all seven days.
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
 * Cancels the alarm for a type by rebuilding the PendingIntent with the same receiver and request
 * code used in setAlarm.
 */
fun cancelAlarms(type: String, ctx: Context) {
    val alarmIntent = Intent(ctx, ReminderAlarmReceiver::class.java)
    val pendingIntent = PendingIntent.getBroadcast(
        ctx, when (type) {
            "bp" -> 0
            else -> 1
        }, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT
    )
    // If the alarm service is unavailable, the cast yields null and nothing is cancelled.
    val alarmMgr = ctx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
    alarmMgr?.cancel(pendingIntent)
    val bp: Boolean = getBooleanFromSharedPreference(
        ctx,
        "androidBPRemindersEnabled"
    )
    val med: Boolean =
        getBooleanFromSharedPreference(ctx, "androidMedRemindersEnabled")

    // The boot receiver is turned off only when neither reminder type remains enabled in saved
    // preferences.
    if (!bp && !med) {
        toggleRebootAlarmReceiver(false, ctx)
    }
}

/**
 * Finds the first reminder moment after now on an allowed weekday and schedules one exact wakeup
 * alarm for it; the reminderType extra tells the receiver which type fired.
 */
infix fun Reminders.setAlarm(ctx: Context) {
    val rems = this
    val alarmIntent = Intent(ctx, ReminderAlarmReceiver::class.java)
    alarmIntent.putExtra("reminderType", rems.type)
    val reqCode = when (rems.type) {
        "bp" -> 0
        else -> 1
    }
    val pendingIntent =
        PendingIntent.getBroadcast(ctx, reqCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)

    // Locale.US keeps day names as "Sun".."Sat" and AM/PM markers in the same form as the stored
    // strings.
    val sdf = SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US)
    val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = System.currentTimeMillis()
    var alarmCalendar: Calendar? = null

    // Walk forward day by day until the next reminder time after now is found
    do {
        // Only weekdays listed in daysOfWeek are searched; other days fall through to the next-day
        // step.
        val d = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US)
        if (rems.daysOfWeek.contains(d)) {
            when (rems.selection) {
                0 -> {
                    // Joins the scanned day's date with the stored time, in "MM/dd/yyyy hh:mm a"
                    // form, so the times are placed on that day.
                    var begin = sdf.parse(dateFormat.format(calendar.time) + " " + rems.earliestReading).toCalendar()
                    var end = sdf.parse(dateFormat.format(calendar.time) + " " + rems.latestReading).toCalendar()
                    // Swapping ensures begin is not later than end before stepping.
                    if (begin.after(end)) {
                        val temp: Calendar = end
                        end = begin
                        begin = temp
                    }
                    // Steps hourly through the window, and the end time itself is never picked;
                    // with 08:00 AM to 08:00 PM and now 09:30 AM, 08:00 and 09:00 are skipped and
                    // 10:00 AM is chosen.
                    while (end.after(begin)) {
                        if (begin.after(calendar)) {
                            alarmCalendar = begin
                            break
                        }
                        begin.add(Calendar.HOUR_OF_DAY, 1)
                    }
                }
                // Tries the first `selection` times in ascending order; with three times and now
                // 03:00 PM, 08:00 PM is chosen, and readingTimes must hold at least `selection`
                // entries or the index throws.
                1,2,3,5 -> {
                    val sortedTimes: List<String> = sortTimeStringsAsc(rems.readingTimes)
                    for (i in 0..rems.selection-1) {
                        val begin = sdf.parse(
                            dateFormat.format(calendar.time) + " " + sortedTimes[i]
                        ).toCalendar()
                        if (begin.after(calendar)) {
                            alarmCalendar = begin
                            break
                        }
                    }
                }
            }
        }

        // When nothing later remains today, the scan moves to the next midnight, so on the next
        // allowed day its earliest time is the first one after the calendar.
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
    // From KitKat on, set() may be deferred, so setExact is used to fire at the chosen minute.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        alarmMgr?.setExact(AlarmManager.RTC_WAKEUP, alarmCalendar.timeInMillis, pendingIntent)
    } else {
        alarmMgr?.set(AlarmManager.RTC_WAKEUP, alarmCalendar.timeInMillis, pendingIntent)
    }
    // The boot receiver is enabled whenever an alarm is scheduled.
    toggleRebootAlarmReceiver(true, ctx)
}

/**
 * Parses "hh:mm a" strings, sorts them by time of day and formats them back; for example, ["08:00
 * PM", "08:00 AM"] becomes ["08:00 AM", "08:00 PM"], and an unparseable string throws
 * ParseException.
 */
internal fun sortTimeStringsAsc(dates: List<String>): List<String> {
    val sdf = SimpleDateFormat("hh:mm a", Locale.US)
    val sorted = dates.map { sdf.parse(it) }.sorted()
    return sorted.map { sdf.format(it) }
}

private fun toggleRebootAlarmReceiver(enable: Boolean, ctx: Context) {
    toggleRebootReceiver(enable, ctx, RebootAlarmReceiver::class.java)
}

internal fun toggleRebootNotificationReceiver(enable: Boolean, ctx: Context) {
    toggleRebootReceiver(enable, ctx, NotificationReceiver::class.java)
}

/**
 * Sets the receiver's enabled state at runtime, overriding its manifest default; DONT_KILL_APP
 * keeps the running process alive during the change.
 */
private fun toggleRebootReceiver(enable: Boolean, ctx: Context, cls: Class<*>) {
    val receiver = ComponentName(ctx, cls)
    val pm: PackageManager = ctx.packageManager
    if (enable) {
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
