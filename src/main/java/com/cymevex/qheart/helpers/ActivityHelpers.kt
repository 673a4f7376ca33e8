/*
 * Top-level helpers for a blood-pressure app. They classify systolic and diastolic pairs into
 * BPRange zones, fill text views and a RingView from a Vital or an average, and rebuild a Vital
 * from Intent extras or the database. They also build explainer, alert and progress dialogs, and
 * wrap logging, button state and text-input checks. findBpRange feeds refreshUIFromVital, which
 * refreshUIFromVitals reuses by wrapping an average pair in a throwaway Vital.
 * friendlyFloatWithName picks text by a fixed name and passes it to friendlyFloatDialog, which
 * returns the dialog without showing it. None of these functions keeps state of its own.
 */
package com.cymevex.qheart.helpers

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.cymevex.androidsdk.model.ChallengeTemplate
import com.cymevex.androidsdk.model.Vital
import com.cymevex.androidsdk.model.Vital_Table
import com.cymevex.qheart.R
import com.cymevex.qheart.activities.SummaryActivity
import com.cymevex.qheart.views.RingView
import com.raizlabs.android.dbflow.sql.language.Select
import java.util.Date

/**
 * Closed ranges include both ends, so a systolic of 300.0 passes and 300.1 fails; textIsInRange
 * checks typed text against these.
 */
val validSysRange = 60.0..300.0
val validDiaRange = 40.0..200.0
val validHrRange = 20.0..250.0

/**
 * The zone is the first BPRange, in enum order, whose range holds each value, truncated to Int, so
 * 139.9 is looked up as 139. It returns null if either value matches no range.
 */
fun findBpRange(sys: Double, dia: Double, treatDangerAsVeryHigh: Boolean = false): BPRange? {
    var returnValue: BPRange? = null

    val sysVals = BPRange.values().filter { it.sysRange.contains(sys.toInt()) }
    val diaVals = BPRange.values().filter { it.diaRange.contains(dia.toInt()) }

    val sysVal = sysVals.firstOrNull()
    val diaVal = diaVals.firstOrNull()

    if (sysVal != null && diaVal != null) {
        when {
            // When one side is normal, the other side's zone wins; when neither is normal, the
            // higher rank wins, and a tie keeps the systolic zone.
            sysVal == BPRange.normal && diaVal == BPRange.normal -> returnValue = BPRange.normal
            sysVal == BPRange.normal -> returnValue = diaVal
            diaVal == BPRange.normal -> returnValue = sysVal
            diaVal.rank > sysVal.rank -> returnValue = diaVal
            else -> returnValue = sysVal
        }
    }

    // With the flag set, hypertensiveCrisis is reported as hypertensionStageTwo; every other
    // result passes through unchanged.
    if (treatDangerAsVeryHigh) {
        if (returnValue == BPRange.hypertensiveCrisis) {
            returnValue = BPRange.hypertensionStageTwo
        }
    }

    return returnValue
}

/**
 * Every view is optional and a null view is skipped, so callers can refresh any subset. A null
 * vital, or one missing fields, shows placeholders instead of numbers.
 */
fun refreshUIFromVital(vital: Vital?,
                       sysTextView: TextView? = null,
                       diaTextView: TextView? = null,
                       zoneTextView: TextView? = null,
                       ringView: RingView? = null,
                       hrTextView: TextView? = null,
                       dateTextView: TextView? = null,
                       borderView: View? = null,
                       timeOnly: Boolean = false) {
    // Values are truncated, not rounded, so a systolic of 128.7 shows as "128".
    sysTextView?.text = vital?.sys?.toInt()?.toString() ?: "--"
    diaTextView?.text = vital?.dia?.toInt()?.toString() ?: "---"

    // A zone is only looked up when both pressures exist; the 0.0 fallbacks are never reached,
    // because both values were just checked for null.
    val range = if (vital?.sys != null && vital.dia != null) {
        findBpRange(vital.sys ?: 0.0, vital.dia ?: 0.0)
    } else { null }

    if (range != null) {
        zoneTextView?.text = range.desc
        ringView?.color = range.color
        zoneTextView?.setTextColor(range.color)
        borderView?.setBackgroundColor(range.color)
    } else {
        zoneTextView?.text = ""
        ringView?.color = Color.DKGRAY
        zoneTextView?.setTextColor(Color.WHITE)
        borderView?.setBackgroundColor(Color.DKGRAY)
    }

    hrTextView?.text = vital?.hr?.toInt()?.toString() ?: "--"

    // Unless timeOnly is set, the relative day and a comma come before the time, giving "<day>,
    // <time>"; with no takenDate the view shows "-".
    dateTextView?.text = (vital?.takenDate)?.let {
        "%s%s".format(if (!timeOnly) { relativeStringFromDay(it) + ", " } else "", friendlyTimeFormat.get().format(it))
    } ?: "-"
}

/**
 * Only the pressure and zone views are passed on, so heart-rate and date views are never touched
 * here.
 */
@SuppressLint("SetTextI18n")
fun refreshUIFromVitals(vitalsCount: Int,
                        averageBP: Pair<Double, Double>?,
                        readingsCountTextView: TextView,
                        sysTextView: TextView,
                        diaTextView: TextView,
                        zoneTextView: TextView,
                        ringView: RingView) {

    // A count of 0 or a null average shows "Not Enough Readings" and passes a null vital, which
    // gives placeholders and a grey ring. For example, 5 readings show "(5 Readings)".
    val avgVital = if (vitalsCount > 0 && averageBP != null) {
        Vital().apply {
            sys = averageBP.first
            dia = averageBP.second
        } .also {
            readingsCountTextView.text = "($vitalsCount Readings)"
        }
    } else {
        readingsCountTextView.text = "Not Enough Readings"
        null
    }

    refreshUIFromVital(avgVital, sysTextView, diaTextView, zoneTextView, ringView)
}

/**
 * If the extras carry a vital id that matches a stored row, that stored Vital is returned as is.
 * Otherwise a new manual-entry Vital is built from whichever extras are present.
 */
fun vitalFromIntent(intent: Intent): Vital {
    val v = Vital().apply {
        sourceType = VitalSourceType.ManualAndroid.name
    }

    intent.extras?.run {

        // Because let and run are inline, this return exits vitalFromIntent itself, skipping the
        // extras below and the tags reset.
        getString(IntentKey.VITAL_ID_KEY.name)?.let { id ->
            Select().from(Vital::class.java)
                .where(Vital_Table.id.`is`(id))
                .querySingle()?.let {
                return it
            }
        }

        (get(IntentKey.BP_SYS_KEY.name) as? Double)?.let {
            v.sys = it
        }

        (get(IntentKey.BP_DIA_KEY.name) as? Double)?.let {
            v.dia = it
        }

        (get(IntentKey.HR_KEY.name) as? Double)?.let {
            v.hr = it
        }

        (get(IntentKey.DATE_KEY.name) as? Long)?.let {
            v.takenDate = Date(it)
        }

        (get(IntentKey.VITAL_ID_KEY.name) as? String)?.let {
            v.id = it
        }

        (get(IntentKey.USER_ID_KEY.name) as? String)?.let {
            v.userId = it
        }
    }

    // Only newly built vitals get an empty tag list; a vital loaded from the database keeps its
    // own tags.
    v.tags = listOf()

    return v
}

/**
 * Walks the baseContext chain of wrappers until it finds an Activity. It returns null when the
 * chain ends at a context that is neither a wrapper nor an Activity.
 */
fun getActivity(view: View): Activity?{
    var context = view.context
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * Builds, but does not show, an AlertDialog around the dialog_friendly_float layout. Each button
 * callback gets the Switch view typed as Any, so callers can cast it to read isChecked.
 */
fun Context.friendlyFloatDialog(title: String? = null,
                                body: String? = null,
                                buttonText: String? = "OK",
                                buttonAction: ((switch: Any) -> Unit)? = null,
                                secondaryButtonText: String? = null,
                                secondaryButtonAction: ((switch: Any) -> Unit)? = null,
                                switchText: String? = null,
                                switchIsChecked: Boolean? = null): Dialog
        = LayoutInflater.from(this).inflate(R.layout.dialog_friendly_float, null)
    .let { friendlyView ->

        friendlyView.findViewById<TextView>(R.id.label).apply {

            // The 18sp text size is applied only when a body is given; otherwise the label keeps
            // its layout defaults and text.
            body?.let {
                textSize = 18f
                setText(it)
            }

        }

        val switch = friendlyView.findViewById<Switch>(R.id.switch_).apply {

            // With no switchText the switch is hidden entirely. switchIsChecked is applied only
            // when it is non-null.
            switchText?.let {
                text = it
            } ?: run {
                visibility = View.GONE
            }

            switchIsChecked?.let {
                isChecked = it
            }
        }

        AlertDialog.Builder(this).apply {

            title?.let {
                setTitle(it)
            }

            setView(friendlyView)

            // A null button text leaves that button out; since buttonText defaults to "OK", a
            // positive button appears unless null is passed.
            buttonText?.let {
                setPositiveButton(it) { _, _ ->
                    buttonAction?.invoke(switch)
                }
            }

            secondaryButtonText?.let {
                setNegativeButton(it) { _, _ ->
                    secondaryButtonAction?.invoke(switch)
                }
            }
        } .create()
    }

/**
 * Maps a fixed name to a title and body, then delegates to friendlyFloatDialog. A name that
 * matches no case leaves both null, and the function returns null instead of an empty dialog.
 */
fun Context.friendlyFloatWithName(name: String,
                                  buttonAction: ((switch: Any) -> Unit)? = null,
                                  secondaryButtonAction: ((switch: Any) -> Unit)? = null,
                                  showSwitch: Boolean = false,
                                  switchIsChecked: Boolean = false): Dialog? {

    var title: String? = null
    var body: String? = null
    var buttonText: String? = "OK"
    var secondaryButtonText: String? = null
    var switchText: String? = null

    when (name) {

        "Tags Explainer" -> {
            title = "Blood Pressure Tagging"

            body = "Consumption" +
                    "\nConsuming food, drink and some stimulants can temporarily raise your blood pressure. " +
                    "For example, after eating a meal your blood pressure increases to help send more blood " +
                    "to your digestive system as your body processes the food. Accurately labeling readings " +
                    "with any recent consumption helps determine what is influencing your blood pressure." +
                    "\n\nActivity" +
                    "\nDuring exercise it is healthy for your blood pressure to increase somewhat to help send " +
                    "more blood and oxygen to your muscles, and it may stay elevated for a short time after " +
                    "exercise as your body returns to a relaxed state. Accurately labeling readings with any " +
                    "recent exercise helps determine what is influencing your blood pressure." +
                    "\n\nLocation" +
                    "\nDifferent situations may impact your blood pressure. A common example is people " +
                    "experiencing higher blood pressure in a stressful work environment. Accurately " +
                    "labeling readings with your current location can uncover insights about what " +
                    "influences your blood pressure." +
                    "\n\nMood" +
                    "\nThe relationship between stress, mood and blood pressure is less clear cut than many " +
                    "people believe but we do know that your mental state can affect your blood pressure " +
                    "over the short and the long term. Accurately labeling readings with your current " +
                    "location can uncover insights about what influences your blood pressure." +
                    "\n\nSymptoms" +
                    "\nMany people do not experience symptoms from high or low blood pressure but there are " +
                    "certainly times when how we are feeling relates to our blood pressure. Accurately " +
                    "labeling readings with symptoms you are experiencing can uncover insights about what " +
                    "symptoms are related to your blood pressure."
        }

        "Zones Explainer" -> {
            title = "American Heart Association Zones"

            body = "What is the AHA recommendation for healthy blood pressure?" +
                    "\n\nNormal - Systolic is less than 120 and Diastolic is less than 80" +
                    "\n\nPrehypertension - Systolic is 120 – 139 or Diastolic is 80 – 89" +
                    "\n\nHigh Blood Pressure (Hypertension) Stage 1 - Systolic is 140 – 159 or " +
                    "Diastolic is 90 – 99" +
                    "\n\nHigh Blood Pressure (Hypertension) Stage 2 - Systolic is 160 or higher or " +
                    "Diastolic is 100 or higher" +
                    "\n\nHypertensive Crisis (Emergency care needed) - Systolic is Higher than 180 or " +
                    "Diastolic is ligher than 110" +
                    "\n\n* Your doctor should evaluate unusually low blood pressure "
        }

        "BP Measurement Explainer" -> {
            title = "How to Take Blood Pressure"
            body = "To get an accurate reading, please make sure:" +
                    "\n\nYou've been seated quietly for about 5 minutes." +
                    "\n\nCuff is firmly positioned 1 inch above your elbow." +
                    "\n\nYour feet are flat on the floor, and your legs are not crossed." +
                    "\n\nYour arm is relaxed on a table, about the same height as your heart."

            // Only this explainer can show the switch, and only when the caller asks for it;
            // switchIsChecked is always passed, so the switch's checked state is always set.
            if (showSwitch) {
                switchText = "Show this every time"
            }
        }

        "Baseline Explainer" -> {
            title = "Baseline readings"
            body = "The most accurate readings happen when you haven’t eaten or been active in the " +
                    "past 30 minutes. We call these \"baseline readings.\"" +
                    "\n\nWe focus on these readings to determine what influences your blood pressure." +
                    "\n\nLabel every reading accurately, and we’ll automatically figure out which qualify " +
                    "as baseline readings."
        }

        "Labels by Zone" -> {
            title = "Labels by Zone"
            body = "The labels you added to your blood pressure readings are summarized here." +
                    "\n\nWe emphasize the most unique labels to help you understand more about your " +
                    "different types of readings.\""
        }
    }

    return if (title != null || body != null) {
        this.friendlyFloatDialog(
            title,
            body,
            buttonText,
            buttonAction,
            secondaryButtonText,
            secondaryButtonAction,
            switchText,
            switchIsChecked)
    } else { null }
}

/**
 * Only templates that are reviewed internally and have the subtype "Labels by Zone" map to an
 * activity, SummaryActivity; every other template gives null.
 */
fun intentClassForChallengeTemplate(challengeTemplate: ChallengeTemplate): Class<out Activity>? {

    return if (challengeTemplate.isReviewInternally()) {
        when (challengeTemplate.challengeSubtype) {
            null -> null
            "Labels by Zone" -> SummaryActivity::class.java
            else -> null
        }
    } else null
}

/**
 * Uses the activity's own loggingDescription as the event source.
 */
fun LoggableActivity.trackControlTap(control: Any) {
    trackControlTap(control, loggingDescription)
}

fun LoggableActivity.trackEvent(event: String) {
    trackEvent(event, loggingDescription)
}

/**
 * name, the event source, defaults to loggingDescription.
 */
fun trackEvent(context: LoggableActivity, action: String, name: String = context.loggingDescription) {
    // Passes null as the third argument of the three-argument trackEvent.
    context.trackEvent(action, name, null)
}

// Dialogs and buttons

/**
 * Not cancelable, so only dismissIfShowing closes it. Callers show it.
 */
fun Context.defaultProgressDialog(message: String): ProgressDialog = ProgressDialog(this).apply {
    setMessage(message)
    setCancelable(false)
    setCanceledOnTouchOutside(false)
}

/**
 * The extension above already compiles to a static method taking (Context, String), so this twin
 * needs a different JVM name to avoid a signature clash.
 */
@JvmName("defaultProgressDialogFor") fun defaultProgressDialog(context: Context, message: String) = context.defaultProgressDialog(message)

fun Dialog.dismissIfShowing() {
    if (isShowing) dismiss()
}

/**
 * Renamed on the JVM for the same reason as defaultProgressDialogFor.
 */
@JvmName("dismissDialogIfShowing") fun dismissIfShowing(dialog: Dialog) = dialog.dismissIfShowing()

/**
 * The button runs actionCallback; showCancel adds a Cancel button that only closes the alert.
 */
fun Context.showAlert(title: String?, message: String?, buttonText: String = "OK", showCancel: Boolean = false, actionCallback: (() -> Unit)? = null) {
    // Builder.show() both creates and displays the alert. The Cancel button's empty listener only
    // lets the alert close.
    AlertDialog.Builder(this).apply {
        setTitle(title)
        setMessage(message)
        setPositiveButton(buttonText) { _, _ -> actionCallback?.invoke() }
        if (showCancel) setNegativeButton("Cancel") { _, _ -> }
    }.show()
}

fun Context.showError(message: String?) = showAlert("Error", message)

/**
 * The message is shown when there is one, else the code.
 */
fun Context.showError(code: Int, message: String?) = showError(message ?: "An unknown error occurred (code $code).")

/**
 * Uses the error's code and message, so a null message with code 42 shows "An unknown error
 * occurred (code 42).".
 */
fun showError(context: Context, error: Result.Error) = context.showError(error.code, error.message)

/**
 * A disabled button is greyed out and ignores taps.
 */
fun enableFloatingActionButton(context: Context, button: FloatingActionButton?, enable: Boolean = true) {
    button?.isEnabled = enable
    // The tint changes along with the enabled state: the accent colour when enabled, light grey
    // when disabled. A null button is a no-op.
    button?.backgroundTintList = ColorStateList.valueOf(if (enable) ContextCompat.getColor(context, R.color.colorAccent) else Color.LTGRAY)
}

/**
 * Unlike enableFloatingActionButton, this only toggles isEnabled and leaves the look to the view's
 * own state styling.
 */
fun enableButton(button: View, enable: Boolean = true) {
    button.isEnabled = enable
}

// Text

fun TextView.addAfterTextChangedListener(listener: (Editable) -> Unit) {
    // Each call adds another watcher and does not replace the previous one, so calling it twice
    // runs both listeners.
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) = listener(s)
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

/**
 * Null gives false. matches() requires the whole text to fit the pattern, not just a part of it.
 */
fun isValidEmailAddress(text: CharSequence?) = text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches()

/**
 * Both null and "" count as empty.
 */
fun isNotEmpty(text: CharSequence?) = !TextUtils.isEmpty(text)

/**
 * The number the text holds, or null when it holds none, e.g. "120" gives 120.0 and "" null.
 */
val CharSequence.asDouble: Double?
    get() = toString().toDoubleOrNull()

/**
 * Null or non-numeric text gives false; for example, with validSysRange, "120" is true, while
 * "350" and "abc" are false.
 */
fun CharSequence?.textIsInRange(range: ClosedRange<Double>) = this?.asDouble?.let { range.contains(it) } ?: false

/**
 * Lowercases only the first character, so "Systolic" becomes "systolic"; an empty string comes
 * back unchanged.
 */
fun String.lowercaseFirst() = replaceFirstChar { it.lowercase() }

/**
 * trim() removes leading and trailing whitespace, newlines included, but keeps inner spaces, so "
 * a b\n" becomes "a b".
 */
fun String.withoutWhitespaceAndNewlineCharacter() = trim()
