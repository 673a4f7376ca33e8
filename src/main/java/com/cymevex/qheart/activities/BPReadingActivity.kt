/*
 * Collects one blood pressure reading (systolic, diastolic, optional heart rate, and the date and
 * time it was taken), checks it as the user types, and passes it on to the tagging screen. Text
 * watchers, focus changes and editor actions all go through checkForErrors, which recomputes the
 * validity properties from the live field text, marks the offending fields and refreshes the next
 * button. The shared date Calendar is changed only by the date and time pickers. Once the tagging
 * screen reports a new vital, the result is forwarded to this activity's caller and the activity
 * finishes.
 */
package com.cymevex.qheart.activities

import android.animation.Animator
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.ActivityOptionsCompat
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.BasicSettingsKey
import com.cymevex.qheart.helpers.IntentKey
import com.cymevex.qheart.helpers.ResultKey
import com.cymevex.qheart.helpers.addAfterTextChangedListener
import com.cymevex.qheart.helpers.asDouble
import com.cymevex.qheart.helpers.friendlyFloatWithName
import com.cymevex.qheart.helpers.friendlyTimeFormat
import com.cymevex.qheart.helpers.relativeStringFromDay
import com.cymevex.qheart.helpers.textIsInRange
import com.cymevex.qheart.helpers.trackControlTap
import com.cymevex.qheart.helpers.trackEvent
import com.cymevex.qheart.helpers.userId
import com.cymevex.qheart.helpers.validDiaRange
import com.cymevex.qheart.helpers.validHrRange
import com.cymevex.qheart.helpers.validSysRange
import java.util.Calendar
import java.util.UUID

class BPReadingActivity : RevealToolbarActivity(), TextView.OnEditorActionListener, View.OnFocusChangeListener {

    override val loggingDescription: String get() {
        return "Log BP"
    }

    /** Date and time of the reading */
    var date: Calendar? = null

    /**
     * Built once in onCreate with empty text and reused; checkForErrors shows it with the latest
     * message or hides it.
     */
    private var snackbar: Snackbar? = null

    /**
     * Holds the systolic, diastolic, heart rate, time and date layouts, in that order;
     * checkForErrors clears the error on every one of them before each check.
     */
    private var textInputLayouts: Array<TextInputLayout>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /** Enable content transitions  */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A window feature has to be requested before setContentView installs the content, so
            // this step must stay ahead of it.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        }

        setContentView(R.layout.activity_bp_reading)
        floatingActionButton = findViewById<FloatingActionButton>(R.id.next_button)
        // Hands next() to the base class as the action for its right-hand button, the same action
        // the floating button's click listener runs.
        rightButtonAction = this::next

        val bpReadingLayout = findViewById<FrameLayout>(R.id.root_layout)
        showRevealEffect(savedInstanceState, bpReadingLayout)

        /** Find Views and set up focus handling   */
        val sysTextField = findViewById<TextInputEditText>(R.id.sys_text_input)
        val diaTextField = findViewById<TextInputEditText>(R.id.dia_text_input)
        val hrTextField = findViewById<TextInputEditText>(R.id.hr_text_input)
        // The activity listens for focus changes on all three number fields, so leaving or
        // entering any of them runs checkForErrors.
        arrayOf(sysTextField, diaTextField, hrTextField).forEach {
            it.setOnEditorActionListener(this)
            it.onFocusChangeListener = this
        }

        /** Move on to the next field once a three-digit value is entered   */
        sysTextField.addAfterTextChangedListener { editable ->
            if (editable.length == 3 && !checkForErrors()) diaTextField.requestFocus()
            updateNextButton()
        }
        sysTextField.setOnEditorActionListener { view, action, keyEvent ->
            when (action) {
                EditorInfo.IME_ACTION_NEXT -> {
                    diaTextField.requestFocus()
                    true
                }
                else -> {
                    false
                }
            }
        }
        diaTextField.addAfterTextChangedListener { editable ->
            if (editable.length == 3 && !checkForErrors()) hrTextField.requestFocus()
            updateNextButton()
        }
        diaTextField.setOnEditorActionListener { view, action, keyEvent ->
            when (action) {
                EditorInfo.IME_ACTION_NEXT -> {
                    hrTextField.requestFocus()
                    true
                }
                else -> {
                    false
                }
            }
        }
        // Heart rate is the last number field, so its watcher only refreshes the button and does
        // not move focus.
        hrTextField.addAfterTextChangedListener { updateNextButton() }

        date = Calendar.getInstance()
        val timeInput = findViewById<TextInputEditText>(R.id.time_text_input)
        timeInput.setText(friendlyTimeFormat.get().format(date!!.time))
        timeInput.setOnClickListener {
            // Pulling focus onto the container takes it off the number field being edited, which
            // fires onFocusChange and validates that field before the picker opens.
            findViewById<RelativeLayout>(R.id.main_layout).requestFocus()
            applicationContext.trackControlTap(timeInput)

            val hour = date!!.get(Calendar.HOUR_OF_DAY)
            val minute = date!!.get(Calendar.MINUTE)
            val d = TimePickerDialog(this,
                    object : TimePickerDialog.OnTimeSetListener {
                        override fun onTimeSet(timePicker: TimePicker, selHour: Int, selMinute: Int) {
                            // Only the hour and minute change; the day and the seconds from when
                            // the activity was created stay on the same Calendar.
                            date!!.set(Calendar.HOUR_OF_DAY, selHour)
                            date!!.set(Calendar.MINUTE, selMinute)
                            val timeTextInput = findViewById<TextInputEditText>(R.id.time_text_input)
                            timeTextInput.setText(friendlyTimeFormat.get().format(date!!.time))
                            // A time picked for later today can still be in the future, so it is
                            // checked here rather than blocked by the picker.
                            checkForErrors()
                        }
                    }, hour, minute, false)
            d.setTitle("Time")
            d.show()
        }

        val dateInput = findViewById<TextInputEditText>(R.id.date_text_input)
        dateInput.setText(relativeStringFromDay(date!!.time))

        dateInput.setOnClickListener {
            findViewById<RelativeLayout>(R.id.main_layout).requestFocus()
            val year = date!!.get(Calendar.YEAR)
            val month = date!!.get(Calendar.MONTH)
            val day = date!!.get(Calendar.DAY_OF_MONTH)
            // Both Calendar and DatePicker count months from zero, so the month is passed through
            // in both directions without adjustment.
            val d = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePicker: DatePicker, selYear: Int, selMonth: Int, selDay: Int) {
                    date!!.set(Calendar.YEAR, selYear)
                    date!!.set(Calendar.MONTH, selMonth)
                    date!!.set(Calendar.DAY_OF_MONTH, selDay)
                    val dateTextInput = findViewById<TextInputEditText>(R.id.date_text_input)
                    dateTextInput.setText(relativeStringFromDay(date!!.time))
                    checkForErrors()
                }
            }, year, month, day)
            d.setTitle("Date")
            d.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Next", object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    // Keeps the picked date, as OK would, before the time picker opens
                    d.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE)
                    val timeTextInput = findViewById<TextInputEditText>(R.id.time_text_input)
                    // Clicking the time field runs its click listener, so picking a date and
                    // pressing Next goes straight on to the time picker.
                    timeTextInput.performClick()
                }
            })
            // The calendar cannot go past today, but that alone does not stop a later hour on
            // today's date, which is why isDateValid is also checked.
            d.datePicker.maxDate = Calendar.getInstance().timeInMillis
            d.show()
        }

        /** Keeps the keyboard from editing the date/time; they are set through the pickers  */
        listOf(timeInput, dateInput).forEach {
            // With no input type the soft keyboard does not type into these fields, so they can
            // only be set through the pickers.
            it.inputType = InputType.TYPE_NULL
        }

        /** Used for showing/hiding errors   */
        textInputLayouts = arrayOf(findViewById<TextInputLayout>(R.id.sys_layout),
                findViewById<TextInputLayout>(R.id.dia_layout),
                findViewById<TextInputLayout>(R.id.hr_layout),
                findViewById<TextInputLayout>(R.id.time_layout),
                findViewById<TextInputLayout>(R.id.date_layout))
        val rootView = findViewById<View>(android.R.id.content)
        snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_LONG)

        val nextButton = findViewById<FloatingActionButton>(R.id.next_button)
        nextButton.setOnClickListener { next() }
        // Sets the button's first state before any text has been entered.
        updateNextButton(false)

        /** Only move on to the next field when the entered values are valid   */
        findViewById<TextInputEditText>(R.id.sys_text_input).setOnEditorActionListener { view, action, keyEvent ->
            when (action) {
                EditorInfo.IME_ACTION_NEXT -> {
                    if (!checkForErrors()) findViewById<TextInputEditText>(R.id.dia_text_input).requestFocus()
                    true
                }
                else -> {
                    false
                }
            }
        }
        findViewById<TextInputEditText>(R.id.dia_text_input).setOnEditorActionListener { view, action, keyEvent ->
            when (action) {
                EditorInfo.IME_ACTION_NEXT -> {
                    if (!checkForErrors()) findViewById<TextInputEditText>(R.id.hr_text_input).requestFocus()
                    true
                }
                else -> {
                    false
                }
            }
        }
        findViewById<TextInputEditText>(R.id.hr_text_input).setOnEditorActionListener { view, action, keyEvent ->
            when (action) {
                EditorInfo.IME_ACTION_NEXT -> {
                    // From heart rate, Next opens the date picker, whose own Next button then
                    // opens the time picker.
                    if (!checkForErrors()) findViewById<TextInputEditText>(R.id.date_text_input).performClick()
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    fun next() {
        // Nothing happens while any error is shown, and checkForErrors also refreshes the error
        // display and the button on this tap.
        if (!checkForErrors()) {
            trackEvent(this, "Completed Log BP")
            val tagVitalIntent = Intent(this, TaggingActivity::class.java)
            setNewVitalIntentExtras(tagVitalIntent)
            // Request code 0 is not checked in onActivityResult. The scene transition ties the
            // next button to the element named "button" on the tagging screen.
            startActivityForResult(
                    tagVitalIntent,
                    0,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                            this,
                            findViewById<FloatingActionButton>(R.id.next_button),
                            "button").toBundle())
        }
    }

    override fun onStart() {
        super.onStart()
        // The explainer shows on the first visit, and after that only while the always-show
        // setting is true.
        if (BasicSettingsKey.HasReceivedHowToTakeBloodPressurePopUp.boolValue(applicationContext)) {
            if (!BasicSettingsKey.AlwaysShowHowToTakeBloodPressurePopUp.boolValue(applicationContext)) {
                return
            }
        }

        // The flag is stored before the dialog is shown, so it counts as received even if the
        // dialog returns null and nothing appears.
        BasicSettingsKey.HasReceivedHowToTakeBloodPressurePopUp.setBoolValue(applicationContext, true)

        // The callback gets an untyped value and acts only when it is a Switch, copying the
        // switch's checked state into the always-show setting.
        val neverShowAgainBlock = { switch: Any ->
            if (switch is Switch) {
                BasicSettingsKey.AlwaysShowHowToTakeBloodPressurePopUp.setBoolValue(applicationContext, switch.isChecked)
            }
        }

        val howToTakeBloodPressureDialog = friendlyFloatWithName("BP Measurement Explainer", neverShowAgainBlock, null, true, true)
        howToTakeBloodPressureDialog?.show()
    }

    override fun onBackPressed() {
        trackEvent(this, "Cancelled Log BP")
        super.onBackPressed()
    }

    private val isSystolicValid: Boolean
        get() = findViewById<TextInputEditText>(R.id.sys_text_input).text.textIsInRange(validSysRange)

    private val isDiastolicValid: Boolean
        get() = findViewById<TextInputEditText>(R.id.dia_text_input).text.textIsInRange(validDiaRange)

    /**
     * This only compares when both values are in range, so the parse to Double works on text that
     * has already passed the range check. For example, 80 over 120 counts as swapped, while 80
     * over 80 does not.
     */
    private val isBpSwapped: Boolean
        get() = if (isSystolicValid && isDiastolicValid) {
            findViewById<TextInputEditText>(R.id.sys_text_input).text.toString().toDouble() <
                    findViewById<TextInputEditText>(R.id.dia_text_input).text.toString().toDouble()
        } else {
            false
        }

    /**
     * A reading needs both numbers, each in range, with systolic not below diastolic.
     */
    private val isBpValid: Boolean
        get() = isSystolicValid && isDiastolicValid && !isBpSwapped

    /**
     * Heart rate is optional: an empty field passes, and anything typed must be in range.
     */
    private val isHrValid: Boolean
        get() = TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.hr_text_input).text) || findViewById<TextInputEditText>(R.id.hr_text_input).text.textIsInRange(validHrRange)

    /**
     * The comparison is made against the clock at each call, so a time that was in the future can
     * become valid later without any edit.
     */
    private val isDateValid: Boolean
        get() = !date!!.after(Calendar.getInstance())

    /**
     * Combines the same checks that checkForErrors reports, without touching any views.
     */
    override fun shouldEnableNextButton(): Boolean {
        return isBpValid && isHrValid && isDateValid
    }

    /** Displays all encountered error messages on their fields, and the last one on the snackbar at the bottom of the screen.
     * Also updates the next button.
     * Returns true if there are any errors, false otherwise.
     * @return true if errors, false otherwise.  */
    override fun checkForErrors(): Boolean {
        // Every block below runs, so each invalid field gets its own error, and errorMessage ends
        // up as the last one assigned in the order swapped, systolic, diastolic, heart rate, date.
        var hasErrors = false
        var errorMessage: String? = null

        // Clear all errors.
        for (layout in textInputLayouts!!) {
            layout.isErrorEnabled = false
            layout.error = null
        }

        // For 80 over 120, systolic shows "Did you mean 120?", diastolic shows "Did you mean 80?",
        // and the snackbar asks "Did you mean 120/80?".
        if (isBpSwapped) {
            hasErrors = true
            findViewById<TextInputLayout>(R.id.sys_layout).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.sys_layout).error = String.format("Did you mean %s?", findViewById<TextInputEditText>(R.id.dia_text_input).text)
            findViewById<TextInputLayout>(R.id.dia_layout).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.dia_layout).error = String.format("Did you mean %s?", findViewById<TextInputEditText>(R.id.sys_text_input).text)
            errorMessage = String.format("Your blood pressure doesn\u2019t look right. Did you mean %s/%s?", findViewById<TextInputEditText>(R.id.dia_text_input).text, findViewById<TextInputEditText>(R.id.sys_text_input).text)
        }

        // Empty fields are left without an error here, but they still keep the next button
        // disabled through isBpValid.
        if (!TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.sys_text_input).text) && !isSystolicValid) {
            hasErrors = true
            findViewById<TextInputLayout>(R.id.sys_layout).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.sys_layout).error = "Systolic out of range"
            errorMessage = "Your blood pressure doesn\u2019t look right."
        }
        if (!TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.dia_text_input).text) && !isDiastolicValid) {
            hasErrors = true
            findViewById<TextInputLayout>(R.id.dia_layout).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.dia_layout).error = "Diastolic out of range"
            errorMessage = "Your blood pressure doesn\u2019t look right."
        }
        if (!TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.hr_text_input).text) && !isHrValid) {
            hasErrors = true
            findViewById<TextInputLayout>(R.id.hr_layout).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.hr_layout).error = "Heart Rate out of range"
            errorMessage = "Your heart rate doesn\u2019t look right."
        }
        if (!isDateValid) {
            hasErrors = true
            findViewById<TextInputLayout>(R.id.time_layout).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.time_layout).error = "Time can't be in the future."
            errorMessage = "Time can't be in the future."
        }

        if (!hasErrors) {
            snackbar?.setText("")
            snackbar?.dismiss()
        } else {
            // hasErrors is true only after one of the blocks above has also set errorMessage, so
            // it is not null here.
            snackbar?.setText(errorMessage!!)
            snackbar?.show()
            Log.d(localClassName, errorMessage!!)
        }
        // Runs on both paths, so every validation also brings the next button up to date.
        updateNextButton()
        return hasErrors
    }

    /**
     * Returns true for every action on a view still using this listener, which tells the view the
     * action was handled.
     */
    override fun onEditorAction(textView: TextView, i: Int, keyEvent: KeyEvent): Boolean {
        checkForErrors()
        return true
    }

    override fun onFocusChange(view: View, b: Boolean) {
        // Runs whether the view gained or lost focus; the flag is ignored.
        checkForErrors()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is compared with the enum's ordinal whatever the request code. Passing
        // the same data to setResult and finishing sends the new vital on to whoever opened this
        // screen; any other result keeps the user here.
        if (resultCode == ResultKey.NEW_VITAL.ordinal) {
            setResult(ResultKey.NEW_VITAL.ordinal, data)
            finish()
        }
    }

    /**
     * Each number is added only when its text is not null and asDouble gives a value, so an empty
     * optional heart rate sends no extra.
     */
    private fun setNewVitalIntentExtras(i: Intent) {
        val sysText = findViewById<TextInputEditText>(R.id.sys_text_input).text
        if (sysText != null) {
            val sysValue = sysText.asDouble
            if (sysValue != null) {
                i.putExtra(IntentKey.BP_SYS_KEY.name, sysValue)
            }
        }
        val diaText = findViewById<TextInputEditText>(R.id.dia_text_input).text
        if (diaText != null) {
            val diaValue = diaText.asDouble
            if (diaValue != null) {
                i.putExtra(IntentKey.BP_DIA_KEY.name, diaValue)
            }
        }
        val hrText = findViewById<TextInputEditText>(R.id.hr_text_input).text
        if (hrText != null) {
            val hrValue = hrText.asDouble
            if (hrValue != null) {
                i.putExtra(IntentKey.HR_KEY.name, hrValue)
            }
        }

        if (date != null) {
            // The reading time is sent as epoch milliseconds.
            i.putExtra(IntentKey.DATE_KEY.name, date!!.time.time)
        }

        // A new identifier is made on every call, so each tap on next that gets past validation
        // carries a different vital id.
        val uuid = UUID.randomUUID()
        i.putExtra(IntentKey.VITAL_ID_KEY.name, uuid.toString())
        i.putExtra(IntentKey.USER_ID_KEY.name, userId(applicationContext))
    }

    override fun onRevealAnimationEnd(animator: Animator) {
        super.onRevealAnimationEnd(animator)
        // Focus waits until the reveal animation ends, so the first field takes input only once
        // the screen is fully shown.
        findViewById<TextInputEditText>(R.id.sys_text_input).requestFocus()
    }
}
