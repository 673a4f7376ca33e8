package com.cymevex.qheart.activities

import android.app.DatePickerDialog
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.cymevex.androidsdk.model.User
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.ToolbarActivity
import com.cymevex.qheart.helpers.UserKey
import com.cymevex.qheart.helpers.addAfterTextChangedListener
import com.cymevex.qheart.helpers.defaultProgressDialog
import com.cymevex.qheart.helpers.dismissIfShowing
import com.cymevex.qheart.helpers.relativeStringFromDay
import com.cymevex.qheart.helpers.showError
import com.cymevex.qheart.helpers.Result
import com.cymevex.qheart.helpers.createUser
import com.cymevex.qheart.helpers.doPostLoginTasks
import com.cymevex.qheart.helpers.wipeLocalData
import com.cymevex.qheart.helpers.getMixpanel
import com.cymevex.qheart.helpers.unknownUser
import com.cymevex.qheart.helpers.userId
import com.cymevex.qheart.helpers.trackEvent
import java.util.Calendar
import android.content.Intent

class HealthProfileActivity : ToolbarActivity() {

    val defaultYearsAgo = 30
    var dateOfBirth: Calendar? = null

    var sex: String? = null
    /**
     * Weight is in pounds, matching the " lb" label.
     */
    val defaultWeight = 160.0
    var userWeight: Double? = null

    /**
     * Height is in total inches, e.g. 66.0 is 5 ft 6 in.
     */
    val defaultHeight = 66.0
    var userHeight: Double? = null

    override val loggingDescription get() = "Health Profile Screen"

    //region ToolbarActivity implementation

    override fun checkForErrors() = !shouldEnableNextButton()
    /**
     * All three measurement fields are set to defaults in onCreate, so in practice only choosing a
     * sex enables the button.
     */
    override fun shouldEnableNextButton() = !TextUtils.isEmpty(sex) && userWeight != null && userHeight != null && dateOfBirth != null

    //endregion

    //region Activity lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_health_profile)

        // Move the initial focus away from the text inputs.
        val edittextFocusLayout = findViewById<RelativeLayout>(R.id.health_profile_main_layout)
        edittextFocusLayout.requestFocus()

        // Configure the floating action button
        floatingActionButton = findViewById(R.id.finish_button)
        rightButtonText = "Finish"
        // Both this action and the floating button's click listener go through createAccount,
        // which checks the inputs again.
        rightButtonAction = {
            createAccount()
        }

        // Enable / disable the next button when the text inputs change.
        findViewById<TextInputEditText>(R.id.date_of_birth_text_input).addAfterTextChangedListener { updateNextButton() }
        findViewById<TextInputEditText>(R.id.weight_text_input).addAfterTextChangedListener { updateNextButton() }
        findViewById<TextInputEditText>(R.id.height_text_input).addAfterTextChangedListener { updateNextButton() }

        // Initialize the date of birth text input.

        dateOfBirth = Calendar.getInstance()
        // Defaults the date of birth to the same day 30 years before today.
        dateOfBirth!!.add(Calendar.YEAR, -defaultYearsAgo)

        val dateInput = findViewById<TextInputEditText>(R.id.date_of_birth_text_input)
        dateInput.setText(dateOfBirth!!.time.relativeStringFromDay())

        // Show a dialog with a DatePicker when the date input is clicked.
        dateInput.setOnClickListener {
            edittextFocusLayout.requestFocus()

            val year = dateOfBirth!!.get(Calendar.YEAR)
            val month = dateOfBirth!!.get(Calendar.MONTH)
            val day = dateOfBirth!!.get(Calendar.DAY_OF_MONTH)

            val dateDialog = DatePickerDialog(this,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    dateOfBirth!!.set(Calendar.YEAR, year)
                    // DatePicker months are zero-based, the same as Calendar.MONTH, so no offset
                    // is needed.
                    dateOfBirth!!.set(Calendar.MONTH, monthOfYear)
                    dateOfBirth!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    dateInput.setText(dateOfBirth!!.time.relativeStringFromDay())

                    checkForErrors()

                }, year, month, day)

            dateDialog.setTitle("Date");

            // Disable picking a date in the future (makes no sense)
            val now = Calendar.getInstance().timeInMillis
            // The latest date allowed is the current moment, so a birth date cannot be in the
            // future.
            dateDialog.datePicker.maxDate = now

            // Display the dialog.

            dateDialog.show()

        }

        // Disable user-entered input in the edit text field. Prevents invalid input.
        dateInput.inputType = InputType.TYPE_NULL

        // Initialize the weight input
        userWeight = defaultWeight

        val weightInput = findViewById<TextInputEditText>(R.id.weight_text_input)
        weightInput.setText(userWeight!!.toInt().toString() + " lb")

        // Show a dialog with a NumberPicker when the weight input is clicked.
        weightInput.setOnClickListener {
            edittextFocusLayout.requestFocus()

            // Create a layout to put our number picker in
            val container = RelativeLayout(weightInput.context)

            // Create and configure the number picker
            val picker = NumberPicker(weightInput.context)
            // Picker range is 39 to 1000 lb; the 160 lb default lies inside it. Set min and max
            // before the value so the value is not clamped.
            picker.maxValue = 1000
            picker.minValue = 39
            picker.value = userWeight!!.toInt()

            // Create the relative layout parameters to center the number picker in the alert dialog
            val params = RelativeLayout.LayoutParams(50, 50)
            val pickerParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            container.layoutParams = params
            container.addView(picker, pickerParams)

            // Create and configure the alert dialog
            val alertDialogBuilder = AlertDialog.Builder(weightInput.context)
            alertDialogBuilder
                    .setTitle("Weight")
                    .setView(container)
                    .setCancelable(false)
                    .setPositiveButton("OK") { dialog, id ->
                        // Set the user weight
                        userWeight = picker.value.toDouble()

                        // Update the text input
                        val input = findViewById<TextInputEditText>(R.id.weight_text_input)
                        input.setText(userWeight!!.toInt().toString() + " lb")

                        // Check for errors
                        checkForErrors()
                    }
                    .setNegativeButton("Cancel") { dialog, id -> dialog.cancel() }

            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }

        // Disable user-entered input in the edit text field. Prevents invalid input.
        weightInput.inputType = InputType.TYPE_NULL

        // Initialize the height input
        userHeight = defaultHeight

        val heightInput = findViewById<TextInputEditText>(R.id.height_text_input)
        // Splits total inches into feet and inches, e.g. 66.0 gives 5 feet and 6.0 inches, shown
        // as 5' 6".
        val feet = (userHeight!! / 12).toInt()
        val inches = userHeight!! - (feet * 12)
        heightInput.setText(feet.toString() + "' " + inches.toInt().toString() + "\"")

        // Show a dialog with NumberPickers when the height input is clicked.
        heightInput.setOnClickListener {
            edittextFocusLayout.requestFocus()

            val alertDialogBuilder = AlertDialog.Builder(heightInput.context)

            // Worked out again on each click so the pickers show the latest confirmed height, not
            // the one from onCreate.
            val feet = (userHeight!! / 12).toInt()
            val inches = userHeight!! - (feet * 12)

            // Set a title
            alertDialogBuilder.setTitle("Height")

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.height_picker_dialog, null)
            alertDialogBuilder.setView(dialogView);

            // Configure the number pickers
            val feetPicker = dialogView.findViewById<View>(R.id.feet_picker) as NumberPicker
            // Feet 0 to 8 and inches 0 to 11 allow heights from 0 to 107 inches. The limits are
            // set before the values so the current height is not clamped to the old range.
            feetPicker.maxValue = 8
            feetPicker.minValue = 0
            feetPicker.value = feet
            val inchesPicker = dialogView.findViewById<View>(R.id.inches_picker) as NumberPicker
            inchesPicker.maxValue = 11
            inchesPicker.minValue = 0
            inchesPicker.value = inches.toInt()

            // Finish setting up the alert dialog
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK") { dialog, id ->
                        // Set the user height in inches.
                        userHeight = (feetPicker.value * 12 + inchesPicker.value).toDouble()

                        // Update the text input
                        val feet = (userHeight!! / 12).toInt()
                        val inches = userHeight!! - (feet * 12)
                        heightInput.setText(feet.toString() + "' " + inches.toInt().toString() + "\"")

                        // Check for errors
                        checkForErrors()
                    }
                    .setNegativeButton("Cancel") { dialog, id -> dialog.cancel() }

            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }

        // Disable user-entered input in the edit text field. Prevents invalid input.
        heightInput.inputType = InputType.TYPE_NULL

        // Set the initial button state
        updateNextButton(false)

        // Set the radio button listeners
        findViewById<RadioButton>(R.id.sex_male_radio_button).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // These strings are sent as the user's gender when the account is created.
                sex = "male"
                updateNextButton()
            }
        }
        findViewById<RadioButton>(R.id.sex_female_radio_button).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                sex = "female"
                updateNextButton()
            }
        }
        findViewById<RadioButton>(R.id.sex_other_radio_button).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                sex = "other"
                updateNextButton()
            }
        }

        // Set the button press listener
        findViewById<FloatingActionButton>(R.id.finish_button).setOnClickListener({
            createAccount()
        })
    }

    //endregion

    fun createAccount() {

        // Don't allow the user to proceed if there are errors
        if (checkForErrors())
            // Both the toolbar action and the floating button call this, so the check runs here as
            // well as on the button state.
            return

        trackEvent(this, "Your Health Profile Complete", "Your Health Profile")

        val user = User()
        // Name, email and password come from extras set by earlier onboarding screens; a missing
        // extra yields null.
        user.firstname = intent.getStringExtra(UserKey.FIRST_NAME_KEY.name)
        user.lastname = intent.getStringExtra(UserKey.LAST_NAME_KEY.name)
        user.dob = dateOfBirth!!.time
        user.gender = sex
        user.height = userHeight
        user.weight = userWeight

        user.email = intent.getStringExtra(UserKey.EMAIL_KEY.name)
        user.password = intent.getStringExtra(UserKey.PASSWORD_KEY.name)

        val dialog = defaultProgressDialog(this, "Creating Account...")
        createUser(user, applicationContext, true) {
            when (it) {
                is Result.Success -> {
                    trackOnboardingEvent(this, "User Created", "Your Health Profile")

                    doPostLoginTasks(applicationContext) {
                        // The progress dialog is dismissed on every outcome: here once post-login
                        // tasks finish, or in the error branch below.
                        dialog.dismissIfShowing()

                        when (it) {
                            is Result.Success -> {
                                // Links the signed-in user id, or the unknown-user fallback when
                                // none is stored, to the current Mixpanel distinct id, then
                                // identifies as that same id. The alias must come first so earlier
                                // anonymous onboarding events join the new user.
                                this.getMixpanel().alias(userId(this) ?: unknownUser, this.getMixpanel().distinctId)
                                this.getMixpanel().identify(this.getMixpanel().distinctId)
                                trackOnboardingEvent(this, "Completed Onboarding", "Your Health Profile")
                                // Clears every activity in this task so Back from the main screen
                                // cannot return to onboarding; the main activity is then started
                                // as the only screen.
                                finishAffinity()
                                startActivity(Intent(this, MainActivity::class.java))
                            }
                            is Result.Error -> {
                                // Account creation succeeded but setup failed, so local data is
                                // cleared the same way as a creation error.
                                wipeLocalData(applicationContext)
                                showError(
                                        this,
                                        it)
                            }
                        }
                    }
                }
                is Result.Error -> {
                    dialog.dismissIfShowing()

                    // Local data is wiped on either failure so a half-created account leaves no
                    // stored state behind.
                    wipeLocalData(applicationContext)

                    when (it.code) {

                        // A 400 from account creation is shown as a password-length problem, and a
                        // 409 as an email already in use; any other code shows the generic error.
                        400 -> showError("Please ensure your password length is six or more characters.")

                        409 -> showError("This email address is already registered to an account.")

                        else -> showError(this, it)
                    }
                }
            }
        }
        dialog.show()

    }
}
