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

class SettingsActivity : LoggableActivity(),
    CompoundButton.OnCheckedChangeListener {

    override val loggingDescription = "Settings Screen"

    fun trackToggle(
        tag: String,
        state: Boolean
    ) {
        val desc = when (tag) {
            "bp" -> "BP Reminder"
            "med" -> "Medication Reminder"
            else -> "Unknown"
        }
        trackEvent(context = this, action = "$desc Toggle Turned On", name = "${desc}s")
    }

    override fun onCheckedChanged(compoundButton: CompoundButton?, statusUpdate: Boolean) {
        // Turning a switch on only opens the reminder setup screen for its tag. Turning it off
        // clears the description, stores false, cancels alarms and sends false to the server.
        compoundButton?.tag?.toString()?.let { trackToggle(tag = it, state = statusUpdate) }
        if (statusUpdate) {
            val i = Intent(this@SettingsActivity, RemindersActivity::class.java)
            i.putExtra("reminder", compoundButton?.tag.toString())
            startActivity(i)
        } else {
            // A tag other than bp or med keeps this default, so the server update goes to the BP
            // key.
            var remindersEnabled = "androidBPRemindersEnabled"
            when (compoundButton?.tag.toString()) {
                "bp" -> {
                    // An empty description means reminders are off, so the click handlers below do
                    // nothing for this row.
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

            // Alarms are cancelled before the server call, so they stop whatever the upload
            // outcome.
            cancelAlarms(compoundButton?.tag.toString(), this)
            val userService = QServiceFactory.getUserService(this)

            // Both callbacks are empty. A failed upload is neither reported nor retried, and the
            // local preference stays false.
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
        // Icons are sized in density-independent units. For example, at density 2.0 the 30 dp
        // bounds become 60 px.
        val scale = resources.displayMetrics.density

        val pairs =
        mapOf (
            location_tagging_switch to R.drawable.settings_location,
            bp_reminders_switch to R.drawable.settings_bp,
            med_reminders_switch to R.drawable.settings_medication,
            send_feedback_item to R.drawable.settings_feedback,
            tc_item to R.drawable.settings_terms,
            diagnostics_item to R.drawable.settings_diag)

            for ( pair in pairs.entries)
        {
            val bottomImage = this.resources.getDrawable(pair.value)
            bottomImage.setBounds(0, 0, (30 * scale).toInt(), (30 * scale).toInt())
            val mutate = bottomImage
            val d = ScaleDrawable(mutate, 0, 30f, 30f).drawable
            d.bounds = Rect(0, 0, 120, 120)
            pair.key.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
        }

        // No listener is attached yet, so setting the state here runs no toggle handling. onStart
        // attaches the listeners after re-reading the same keys.
        bp_reminders_switch.isChecked = getBooleanFromSharedPreference(
            context = this, key = "androidBPRemindersEnabled"
        )

        med_reminders_switch.isChecked = getBooleanFromSharedPreference(
            context = this, key = "androidMedRemindersEnabled"
        )

        arrayOf(bp_reminders_desc, med_reminders_desc).forEach { v ->
            v.setOnClickListener {
                // A tap opens the reminder screen only while a schedule description is shown.
                if (v.text != "") {
                    val i = Intent(this@SettingsActivity, RemindersActivity::class.java)
                    i.putExtra("reminder", v.tag.toString())
                    startActivity(i)
                }
            }
        }

        tc_item.setOnClickListener {
            val i = Intent(this@SettingsActivity, TermsOfUseActivity::class.java)
            i.putExtra("showButton", false)
            startActivity(i)
        }

        send_feedback_item.setOnClickListener {
            val emailIntent = Intent(Intent.ACTION_SENDTO)

            emailIntent.type = "message/rfc822"
            emailIntent.data = Uri.parse("mailto:support@app-feedback.example")
            emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "Feedback for Q Heart Android"
            )
            emailIntent.putExtra(Intent.EXTRA_TEXT, "")
            // The mail app is started in a new task rather than on top of this screen's back
            // stack.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(emailIntent)
        }


        diagnostics_item.setOnClickListener {
            val lastUploadDate = getLastUploadDate(this)
            val lastUploadDateString = android.text.format.DateFormat
                .getDateFormat(applicationContext)
                .format(lastUploadDate)
            val lastUploadTimeString = android.text.format.DateFormat
                .getTimeFormat(applicationContext)
                .format(lastUploadDate)
            showAlert(
                context = this,
                title = "Diagnostics",
                message = "Version Code: 21\n\n" +
                        "Last Upload Time: $lastUploadDateString, $lastUploadTimeString"
            )

        }
        
        
        summary_widget_switch.isChecked = BasicSettingsKey.SummaryWidgetPreferred.boolValue(applicationContext)
        
        // When the preference is off, the whole row is hidden and no listener is attached, so the
        // toggle can only be changed while it is on.
        if (summary_widget_switch.isChecked) {
            summary_widget_switch.setOnCheckedChangeListener { _, checked ->
                BasicSettingsKey.SummaryWidgetPreferred.setBoolValue(applicationContext, checked)
                // The preference is saved first, so the notification refresh below reads the new
                // value.
                toggleRebootNotificationReceiver(checked, applicationContext)
                refreshSummaryNotification(applicationContext)
            }
        } else {
            summary_widget_table_row.visibility = View.GONE
        }

        // These rows are still wired above but are hidden, so users cannot reach them.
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

        // Reading the stored values on every start makes the switches match anything written while
        // another screen was in front.
        bp_reminders_switch.isChecked = getBooleanFromSharedPreference(
            context = this, key = "androidBPRemindersEnabled"
        )

        med_reminders_switch.isChecked = getBooleanFromSharedPreference(
            context = this, key = "androidMedRemindersEnabled"
        )

        arrayOf(bp_reminders_switch, med_reminders_switch).forEach { it ->
            it.setOnCheckedChangeListener(this)
        }

        // The user may be null. toReminders then receives a null preference.
        val u = currentUser()

        // The description is filled only for enabled switches. A disabled one keeps its current
        // text, which is empty after turning it off here.
        if (bp_reminders_switch.isChecked) {
            val bpReminders = Reminders.toReminders("bp", u?.preferences?.get("androidBPReminders"))
            bp_reminders_desc.text = bpReminders.desc()
        }
        if (med_reminders_switch.isChecked) {
            val medReminders = Reminders.toReminders("bp", u?.preferences?.get("androidMedReminders"))
            med_reminders_desc.text = medReminders.desc()
        }

    }

}
