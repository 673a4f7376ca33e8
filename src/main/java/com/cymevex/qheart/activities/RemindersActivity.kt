/*
 * Lets the user edit the blood-pressure or medication reminder schedule, chosen by the "reminder"
 * intent extra ("bp" or "med"). onCreate loads the saved Reminders from the current user's
 * preferences, fills the frequency spinner and weekday toggles, and builds the time rows through
 * setTableRows. The save button's enabled state doubles as the unsaved-changes flag: each edit
 * enables it, and onBackPressed asks for confirmation while it is enabled. Saving reads the rows
 * and days back into a Reminders, resets the alarms, stores a local enabled flag, then sends two
 * chained preference updates to the user service before closing.
 */
package com.cymevex.qheart.activities

import android.app.TimePickerDialog
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.cymevex.androidsdk.callback.QCallback
import com.cymevex.androidsdk.service.impl.QServiceFactory
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.accessToken
import com.cymevex.qheart.helpers.currentUser
import com.cymevex.qheart.helpers.defaultProgressDialog
import com.cymevex.qheart.helpers.dismissIfShowing
import com.cymevex.qheart.helpers.enableButton
import com.cymevex.qheart.helpers.getBooleanFromSharedPreference
import com.cymevex.qheart.helpers.saveBooleanToSharedPreference
import com.cymevex.qheart.helpers.showError
import com.cymevex.qheart.helpers.userId

class RemindersActivity: LoggableActivity(), AdapterView.OnItemSelectedListener, View.OnClickListener {

    override val loggingDescription: String = "Reminders Screen"

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Fires when the frequency spinner changes. The position is mapped through the type's value
     * array, and the rows are rebuilt from that selection's defaults, which discards any times
     * edited so far.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        enableButton()
        intent.getStringExtra("reminder")?.let { remindertype ->
            when(remindertype){
                "bp" -> {
                    setTableRows(Reminders.getDefaultForSelection(remindertype, resources.getIntArray(R.array.bp_timesvalues)[position]))
                }
                "med" -> {
                    setTableRows(Reminders.getDefaultForSelection(remindertype, resources.getIntArray(R.array.med_timesvalues)[position]))
                }
            }
        }
    }

    /**
     * Click handler for every time value TextView added by setTableRows. It parses the shown text,
     * opens a 12-hour picker at that time, and writes the picked time back in the same format,
     * e.g. picking 14:05 gives "02:05 PM".
     */
    override fun onClick(view: View?) {

        val t = (view as? TextView)?.text
                ?: "12:00 PM"

        // Locale.US keeps the AM/PM markers in the same form as the stored strings, whatever the
        // device locale.
        val sdf = SimpleDateFormat("hh:mm a", Locale.US)

        val c: Calendar = Calendar.getInstance()
        // The Calendar takes the parsed time, e.g. "08:00 PM" gives HOUR_OF_DAY 20 and MINUTE 0,
        // which seed the picker below.
        c.time = sdf.parse(t as? String)

        val d = TimePickerDialog(this,
                TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minute ->
                    enableButton()
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    c.set(Calendar.MINUTE, minute)

                    (view as? TextView)?.text = sdf.format(c.time)

                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false)
        d.setTitle("Time")
        d.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reminders)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            findViewById<Button>(R.id.save_reminders_button).setBackgroundColor(applicationContext.resources.getColor(R.color.colorPrimary))
        }

        // Save starts disabled, meaning no unsaved changes, until an edit or the check at the end
        // of each branch enables it.
        enableButton(findViewById<Button>(R.id.save_reminders_button), false)

        val remindertype = intent.getStringExtra("reminder")

        var r: Reminders? = null

        val bpAdapter = ArrayAdapter.createFromResource(this, R.array.bp_times, android.R.layout.simple_spinner_item)
        val medAdapter =  ArrayAdapter.createFromResource(this, R.array.med_times, android.R.layout.simple_spinner_item)

        listOf(bpAdapter, medAdapter).forEach { it?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)}

        when (remindertype) {
            "bp" -> {
                supportActionBar?.title = "BP Reminders"
                // r is rebuilt from the string stored under the user's androidBPReminders
                // preference. Its selection value is looked up in bp_timesvalues to find the
                // spinner position.
                r = Reminders.toReminders(remindertype, currentUser()?.preferences?.get("androidBPReminders"))


                val selection = r.selection

                val bpTimes = findViewById<Spinner>(R.id.remind_me_times)
                bpTimes.adapter = bpAdapter
                // The false argument selects without animation. The item-selected listener is
                // attached only at the end of onCreate.
                bpTimes.setSelection(resources.getIntArray(R.array.bp_timesvalues).indexOf(selection), false)

                setTableRows(r)

                // If the local enabled flag has never been set, save is enabled from the start, so
                // the loaded schedule can be saved unchanged and leaving warns first.
                if (!getBooleanFromSharedPreference(this, "androidBPRemindersEnabled")){
                    enableButton()
                }
            }
            "med" -> {
                supportActionBar?.title = "Medication Reminders"
                r = Reminders.toReminders(remindertype, currentUser()?.preferences?.get("androidMedReminders"))

                val selection = r.selection

                val medTimes = findViewById<Spinner>(R.id.remind_me_times)
                medTimes.adapter = medAdapter
                medTimes.setSelection(resources.getIntArray(R.array.med_timesvalues).indexOf(selection), false)

                setTableRows(r)

                if (!getBooleanFromSharedPreference(this, "androidMedRemindersEnabled")){
                    enableButton()
                }
            }
        }

        listOf(findViewById<CheckedTextView>(R.id.sun_check),
                findViewById<CheckedTextView>(R.id.mon_check),
                findViewById<CheckedTextView>(R.id.tue_check),
                findViewById<CheckedTextView>(R.id.wed_check),
                findViewById<CheckedTextView>(R.id.thu_check),
                findViewById<CheckedTextView>(R.id.fri_check),
                findViewById<CheckedTextView>(R.id.sat_check)).forEach { ctv ->

            ctv.isChecked = r?.daysOfWeek?.contains(ctv.text) ?: false

            // Each tap flips the check and marks the screen as changed.
            ctv.setOnClickListener {
                enableButton()
                if (ctv.isChecked) {
                    ctv.isChecked = false
                } else {
                    ctv.isChecked = true
                }
            }
        }

        findViewById<Button>(R.id.save_reminders_button).setOnClickListener{

            val d = defaultProgressDialog(this, "Saving Reminders...")
            d.show()

            val spinnerPos =
                    if (remindertype == "bp"){
                        // spinnerPos holds the mapped value from the values array, not the spinner
                        // position, and the branches below switch on that value.
                        resources.getIntArray(R.array.bp_timesvalues)[findViewById<Spinner>(R.id.remind_me_times).selectedItemPosition]
                    }else{
                        resources.getIntArray(R.array.med_timesvalues)[findViewById<Spinner>(R.id.remind_me_times).selectedItemPosition]
                    }

            var earliest: String? = null
            var latest: String? = null
            val table = mutableListOf<String>()
            val checks = mutableListOf<String>()

            when(spinnerPos){
                // Value 0 is the earliest/latest mode: row 1 holds the earliest time and row 2
                // holds the latest. Table children are read by index, which relies on
                // setTableRows' layout with the header at index 0.
                0 -> {
                    earliest =  findViewById<TableLayout>(R.id.reminder_table).getChildAt(1).findViewById<TextView>(R.id.time_value_text).text as String?
                    latest =  findViewById<TableLayout>(R.id.reminder_table).getChildAt(2).findViewById<TextView>(R.id.time_value_text).text as String?
                }
                1,2,3,5 -> {
                    // For value n, children 1..n are read in table order, e.g. 3 reads rows 1, 2
                    // and 3. Any value not listed leaves both times null and the list empty.
                    for (i in 1..spinnerPos) {
                        val time =  (findViewById<TableLayout>(R.id.reminder_table).getChildAt(i).findViewById<TextView>(R.id.time_value_text).text as String?) ?: "12:00 PM"
                        table.add(time)
                    }
                }
            }

            listOf( findViewById<CheckedTextView>(R.id.sun_check),
                    findViewById<CheckedTextView>(R.id.mon_check),
                    findViewById<CheckedTextView>(R.id.tue_check),
                    findViewById<CheckedTextView>(R.id.wed_check),
                    findViewById<CheckedTextView>(R.id.thu_check),
                    findViewById<CheckedTextView>(R.id.fri_check),
                    findViewById<CheckedTextView>(R.id.sat_check)).forEach { if (it.isChecked) checks.add(it.text.toString()) }

            val rem = Reminders(remindertype, spinnerPos, earliest, latest, table, checks)

            ReminderAlarmReceiver()

            // The type's existing alarms are always cancelled first. New ones are set only when at
            // least one day is checked, so unchecking every day just clears them.
            cancelAlarms(rem.type, this)

            if (checks.size > 0) {
                rem setAlarm this
            }

            // A null or unknown type falls back to the medication preference keys.
            val prefReminderable = when(remindertype){
                "bp" -> "androidBPRemindersEnabled"
                else -> "androidMedRemindersEnabled"
            }

            val prefReminderName = when(remindertype){
                "bp" -> "androidBPReminders"
                else -> "androidMedReminders"
            }

            // The local flag is set before either server call and stays set even if those calls
            // fail.
            saveBooleanToSharedPreference(this, prefReminderable, true)

            val service = QServiceFactory.getUserService(this)

            // The enabled flag is sent first. The serialized reminders are sent only from its
            // success callback, so the second update never runs if the first fails.
            service.putUserPreference(userId(this), prefReminderable, "true", accessToken(this), object: QCallback<Map<String, String>> {

                override fun onResponse(response: Map<String, String>?) {

                    service.putUserPreference(userId(this@RemindersActivity), prefReminderName, Reminders.fromReminders(rem), accessToken(this@RemindersActivity), object: QCallback<Map<String, String>> {

                        override fun onResponse(response: Map<String, String>?) {

                            // UI work from the callback is posted with runOnUiThread. Only after
                            // both updates succeed is save disabled and the screen closed.
                            runOnUiThread {
                                dismissIfShowing(d)
                                findViewById<Button>(R.id.save_reminders_button).isEnabled = false
                                finish()
                            }

                        }

                        // On either error the dialog is dismissed, the error is shown, and the
                        // screen stays open with save still enabled for a retry.
                        override fun onError(code: Int, message: String?) {
                            runOnUiThread {
                                dismissIfShowing(d)
                                showError(code,message)
                            }
                        }

                    })

                }
                override fun onError(code: Int, message: String?) {
                    runOnUiThread {
                        dismissIfShowing(d)
                        showError(code,message)
                    }
                }
            })


        }

        // The listener is attached after the initial setSelection calls, so they run before it is
        // in place.
        findViewById<Spinner>(R.id.remind_me_times).onItemSelectedListener = this

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onBackPressed() {

        // An enabled save button means unsaved changes. super.onBackPressed is passed as the
        // action for the dialog to run.
        if (findViewById<Button>(R.id.save_reminders_button).isEnabled)
            createAndShowAlertDialog("Unsaved Changes", "You have changes that have not been saved. Are you sure you want to leave?", this, { super.onBackPressed() })
        else
            super.onBackPressed()
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The action bar's home arrow goes through onBackPressed, so the same unsaved-changes
        // check applies.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return false
    }

    private fun setTableRows(r: Reminders) {

        // Keep the first and the last row of the table, rebuild the time rows in between
        val c = findViewById<TableLayout>(R.id.reminder_table).childCount
        // The table must hold at least two children. With exactly two, nothing is removed.
        findViewById<TableLayout>(R.id.reminder_table).removeViews(1, c - 2)

        // New rows are inserted from index 1 upward, so they stay between the kept first and last
        // rows. Any selection not listed leaves no time rows.
        when (r.selection) {
            0 -> {

                val row1 = layoutInflater.inflate(R.layout.time_row, null, false)
                findViewById<TableLayout>(R.id.reminder_table).addView(row1, 1)

                row1.findViewById<TextView>(R.id.time_row_text).text = "Earliest Reading at"
                // Missing stored bounds fall back to 08:00 AM and 08:00 PM.
                row1.findViewById<TextView>(R.id.time_value_text).text = r.earliestReading ?: "08:00 AM"
                row1.findViewById<TextView>(R.id.time_value_text).setOnClickListener(this)

                val row2 = layoutInflater.inflate(R.layout.time_row, null, false)
                findViewById<TableLayout>(R.id.reminder_table).addView(row2, 2)

                row2.findViewById<TextView>(R.id.time_row_text).text = "Latest Reading at"
                row2.findViewById<TextView>(R.id.time_value_text).text = r.latestReading ?: "08:00 PM"
                row2.findViewById<TextView>(R.id.time_value_text).setOnClickListener(this)
            }
            1 -> {

                val row = layoutInflater.inflate(R.layout.time_row, null, false)
                findViewById<TableLayout>(R.id.reminder_table).addView(row, 1)

                // readingTimes must be non-empty, since first() throws on an empty list. The row's
                // label text is not changed here.
                row.findViewById<TextView>(R.id.time_value_text).text = r.readingTimes.first()
                row.findViewById<TextView>(R.id.time_value_text).setOnClickListener(this)
            }
            2, 3, 5 -> {

                // Times are shown in ascending order. readingTimes needs at least selection
                // entries for sortedTimes[i] to exist.
                val sortedTimes = sortTimeStringsAsc(r.readingTimes)

                for (i in 0..(r.selection-1)) {

                    val row = layoutInflater.inflate(R.layout.time_row, null, false)
                    findViewById<TableLayout>(R.id.reminder_table).addView(row, i + 1)

                    // The labels run from i = 0 up to i = 4, the largest index that selection 5
                    // reaches.
                    val ordinalAdj = when (i) {
                        0 -> "First"
                        1 -> "Second"
                        2 -> "Third"
                        3 -> "Fourth"
                        else -> "Fifth"
                    }

                    // BP rows read as "Reading" and all other types as "Reminder", e.g. "Second
                    // Reminder at".
                    val type = if (r.type == "bp") "Reading" else "Reminder"

                    row.findViewById<TextView>(R.id.time_row_text).text = "$ordinalAdj $type at"
                    row.findViewById<TextView>(R.id.time_value_text).text = sortedTimes[i]

                    row.findViewById<TextView>(R.id.time_value_text).setOnClickListener(this)
                }
            }
        }
    }

    /**
     * Called by every edit handler to mark the screen as changed. It passes only the save button
     * to the helper, and onBackPressed later reads that button's isEnabled state.
     */
    fun enableButton(){
        enableButton(findViewById<Button>(R.id.save_reminders_button))
    }
}
