/*
 * Lets the user view and edit their profile (names, date of birth, weight, height, sex) and save
 * it through the user service. onCreate fills the activity's fields from currentUser() and puts in
 * defaults where stored values are null. It then wires each input so that edits write back into
 * those fields and call updateSaveButton. shouldEnableSaveButton compares the fields with the
 * stored user; its result switches the save button on or off and decides whether leaving the
 * screen asks for confirmation first. saveUser copies the fields onto the user object and sends
 * it, reporting the outcome on the UI thread.
 */
package com.cymevex.qheart.activities

import android.content.Context
import android.support.v7.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TextInputEditText
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MenuItem
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.cymevex.androidsdk.callback.QCallback
import com.cymevex.androidsdk.model.User
import com.cymevex.androidsdk.service.impl.QServiceFactory
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.accessToken
import com.cymevex.qheart.helpers.addAfterTextChangedListener
import com.cymevex.qheart.helpers.currentUser
import com.cymevex.qheart.helpers.defaultProgressDialog
import com.cymevex.qheart.helpers.dismissIfShowing
import com.cymevex.qheart.helpers.enableFloatingActionButton
import com.cymevex.qheart.helpers.relativeStringFromDay
import com.cymevex.qheart.helpers.showAlert
import com.cymevex.qheart.helpers.showError
import java.util.Calendar

/**
 * Builds and shows a Yes/No dialog. Either button dismisses the dialog before running its action,
 * and the No action defaults to doing nothing, so callers that only need a confirmation pass just
 * positiveAction.
 */
fun createAndShowAlertDialog (title: String, description: String , context: Context, positiveAction: () -> Unit , negativeAction: () -> Unit = {}) {
    val alertDialogBuilder = AlertDialog.Builder(context)
    alertDialogBuilder.setTitle(title)
    alertDialogBuilder.setMessage(description)
    alertDialogBuilder.setPositiveButton("Yes") { dialogInterface, _ ->
        dialogInterface.dismiss()
        positiveAction()
    }
    alertDialogBuilder.setNegativeButton("No") { dialogInterface, _ ->
        dialogInterface.dismiss()
        negativeAction()
    }
    val alertDialog = alertDialogBuilder.create()
    alertDialog.show()
}

class ProfileActivity : LoggableActivity() {
    override val loggingDescription = "Profile Screen"

    /**
     * Working copy of the profile being edited. shouldEnableSaveButton compares these fields, not
     * the views, and saveUser writes them. Weight is in pounds and height in total inches, as the
     * pickers below show.
     */
    var dateOfBirth: Calendar? = null
    var firstname: String? = null
    var lastname: String? = null
    var sex: String? = null
    var userHeight: Double? = null
    var userWeight: Double? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile)
        findViewById<RelativeLayout>(R.id.activity_profile_layout).requestFocus()

        val firstnameEditText = findViewById<TextInputEditText>(R.id.prof_first_name_text_input)
        val lastnameEditText = findViewById<TextInputEditText>(R.id.prof_last_name_text_input)
        val dobEditText = findViewById<TextInputEditText>(R.id.prof_date_of_birth_text_input)
        val weightEditText = findViewById<TextInputEditText>(R.id.prof_weight_text_input)
        val heightEditText = findViewById<TextInputEditText>(R.id.prof_height_text_input)

        // Set listener to update the save button
        listOf(
                this.findViewById<TextInputEditText>(R.id.prof_first_name_text_input),
                this.findViewById<TextInputEditText>(R.id.prof_last_name_text_input),
                this.findViewById<TextInputEditText>(R.id.prof_date_of_birth_text_input),
                this.findViewById<TextInputEditText>(R.id.prof_weight_text_input),
                this.findViewById<TextInputEditText>(R.id.prof_height_text_input)
        ).map {
            // Runs after every text change in all five inputs, including the setText calls later
            // in onCreate; that is why the button state is reset at the end of onCreate.
            it.addAfterTextChangedListener {
                updateSaveButton()
            }
        }

        val user = currentUser()

        // Setup birthday
        dateOfBirth = Calendar.getInstance()
        // With no stored birth date, the picker starts thirty years before today. That default
        // differs from the stored null, so it counts as a change once the button is next
        // re-checked.
        if (user!!.dob == null) {
            val thirtyYears = 30
            dateOfBirth!!.add(Calendar.YEAR, -thirtyYears)
        } else {
            dateOfBirth!!.time = user.dob
        }

        // Setup weight
        userWeight = if (user.weight == null) {
            // A stored null weight shows as 160 lb and a null height as 66 inches. Like the birth
            // date default, these compare as changed against the stored null.
            160.0
        } else {
            user.weight
        }

        // Setup height
        userHeight = if (user.height == null) {
            66.0
        } else {
            user.height
        }

        // Setup first and last name
        firstname = user.firstname
        lastname = user.lastname

        // Setup first name
        firstnameEditText.setText(firstname)
        // Keeps firstname in step with the field on every keystroke. A cleared field gives an
        // empty string, which shouldEnableSaveButton treats as not savable.
        firstnameEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                firstname = firstnameEditText.text.toString()
                updateSaveButton()
            }
        })

        // Setup last name
        lastnameEditText.setText(lastname)
        lastnameEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                lastname = lastnameEditText.text.toString()
                updateSaveButton()
            }
        })

        // Setup date of birth
        dobEditText.setText(relativeStringFromDay(dateOfBirth!!.time))
        // The field takes no typed input (TYPE_NULL below), so a tap opens a date picker seeded
        // from dateOfBirth instead of a keyboard.
        dobEditText.setOnClickListener {

            this.findViewById<RelativeLayout>(R.id.activity_profile_layout).requestFocus()

            // Get the currently selected date of birth
            val currentYear = dateOfBirth!!.get(Calendar.YEAR)
            val currentMonth = dateOfBirth!!.get(Calendar.MONTH)
            val currentDayOfMonth = dateOfBirth!!.get(Calendar.DAY_OF_MONTH)

            // Month values are zero-based in both DatePicker and Calendar, so they pass straight
            // through. Only year, month and day are replaced, so the time of day already in the
            // Calendar stays, and shouldEnableSaveButton compares the full Date.
            val datePickerDialog = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    // Update the user's date of birth
                    dateOfBirth!!.set(Calendar.YEAR, year)
                    dateOfBirth!!.set(Calendar.MONTH, monthOfYear)
                    dateOfBirth!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    // Update the textbox
                    dobEditText.setText(relativeStringFromDay(dateOfBirth!!.time))
                }
            }, currentYear, currentMonth, currentDayOfMonth)
            datePickerDialog.setTitle("Date")
            // Caps selection at the current moment, so no future birth date can be picked.
            datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
            datePickerDialog.show()
        }
        dobEditText.inputType = InputType.TYPE_NULL

        // Setup Weight
        weightEditText.setText("${userWeight!!.toInt()} lb")
        weightEditText.setOnClickListener {

            this.findViewById<RelativeLayout>(R.id.activity_profile_layout).requestFocus()

            val container = RelativeLayout(weightEditText.context)
            val picker = NumberPicker(weightEditText.context)

            // The picker allows 39 to 1000 lb, and a stored weight is truncated to Int to seed it.
            picker.maxValue = 1000
            picker.minValue = 39
            picker.value = userWeight!!.toInt()

            val params = RelativeLayout.LayoutParams(50, 50)
            val pickerParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            container.layoutParams = params
            container.addView(picker, pickerParams)

            val alertDialogBuilder = AlertDialog.Builder(weightEditText.context)
            alertDialogBuilder.setTitle("Weight")
            alertDialogBuilder.setView(container)

            // The dialog cannot be cancelled, so it closes only through its buttons. OK stores the
            // picked value as a Double and sets the label, and that setText fires the text
            // listener that re-checks the save button. Cancel leaves userWeight unchanged.
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            DialogInterface.OnClickListener {
                                dialog, id ->
                                userWeight = picker.value.toDouble()
                                val text = this.findViewById<TextInputEditText>(R.id.prof_weight_text_input)
                                text.setText("${userWeight!!.toInt()} lb")
                            })
                    .setNegativeButton("Cancel",
                            DialogInterface.OnClickListener {
                                dialog, id ->
                                dialog.cancel()
                            })

            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }
        weightEditText.inputType = InputType.TYPE_NULL

        // Setup Height
        val feet = (userHeight!! / 12).toInt()
        val inches = (userHeight!!) - (feet * 12)
        heightEditText.setText("${feet}' ${inches.toInt()}\"")
        heightEditText.setOnClickListener {

            this.findViewById<RelativeLayout>(R.id.activity_profile_layout).requestFocus()

            val alertDialogBuilder = AlertDialog.Builder(heightEditText.context)

            // Recomputed on each tap, so the pickers start from the latest height confirmed with
            // OK, not the value from onCreate.
            val currentFeet = (userHeight!! / 12).toInt()
            val currentInches = (userHeight!!) - (currentFeet * 12)

            alertDialogBuilder.setTitle("Height")

            val inflater = this@ProfileActivity.layoutInflater
            val v = inflater.inflate(R.layout.height_picker_dialog, null)
            alertDialogBuilder.setView(v)

            val feetPicker = v.findViewById<NumberPicker>(R.id.feet_picker)
            // Feet run 0 to 8 and inches 0 to 11, so the largest height the dialog can produce is
            // 8 * 12 + 11 = 107 inches.
            feetPicker.maxValue = 8
            feetPicker.minValue = 0
            feetPicker.value = currentFeet

            val inchesPicker = v.findViewById<NumberPicker>(R.id.inches_picker)
            inchesPicker.maxValue = 11
            inchesPicker.minValue = 0
            inchesPicker.value = currentInches.toInt()

            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton("OK", DialogInterface.OnClickListener {
                        _, _ ->
                        userHeight = (feetPicker.value * 12 + inchesPicker.value).toDouble()
                        val newFeet = (userHeight!! / 12).toInt()
                        val newInches = (userHeight!!) - (newFeet * 12)
                        heightEditText.setText("$newFeet\' ${newInches.toInt()}\"")
                    })
                    .setNegativeButton("Cancel", DialogInterface.OnClickListener {
                        dialog, id ->
                        dialog.cancel()
                    })

            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }
        heightEditText.inputType = InputType.TYPE_NULL

        // Setup Sex
        sex = user.gender
        // Only the exact strings female, male and other check a button. Any other stored gender,
        // including null, leaves all three unchecked while sex keeps the stored value.
        when (sex) {
            "female" -> { (this.findViewById<RadioButton>(R.id.prof_sex_female_radio_button)).isChecked = true }
            "male" -> { (this.findViewById<RadioButton>(R.id.prof_sex_male_radio_button)).isChecked = true }
            "other" -> { (this.findViewById<RadioButton>(R.id.prof_sex_other_radio_button)).isChecked = true }
        }

        // sex takes the tag of whichever button becomes checked. The isChecked test skips the call
        // fired for the button being unchecked, so each switch updates sex once.
        listOf(
                findViewById<RadioButton>(R.id.prof_sex_male_radio_button),
                findViewById<RadioButton>(R.id.prof_sex_female_radio_button),
                findViewById<RadioButton>(R.id.prof_sex_other_radio_button)
        ).map { radio ->
            radio.setOnCheckedChangeListener { v, checked ->
                if (v.isChecked) {
                    sex = v.tag.toString()
                    updateSaveButton()
                }
            }
        }

        // Forces the button off after setup, overriding the state computed when the setText calls
        // above fired the text listeners.
        updateSaveButton(false)

        val fab = findViewById<FloatingActionButton>(R.id.save_profile_button)
        fab.setOnClickListener {
            saveUser()
        }

    }

    // Handle back navigation
    override fun onBackPressed() {
        // If there are savable edits, leaving asks for confirmation, and super.onBackPressed runs
        // only when the user taps Yes.
        if (shouldEnableSaveButton()) {
            createAndShowAlertDialog("Unsaved Changes", "You have changes that have not been saved. Are you sure you want to leave?", this, {
                super.onBackPressed()
            })
        } else {
            super.onBackPressed()
        }
    }

    // For handling back navigation features
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The toolbar home button goes through the same unsaved-changes check as the back key;
        // other items are reported as not handled.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * True when at least one field differs from the stored user and neither name equals "". A null
     * name passes the empty check, while a field the user has cleared (now "") blocks saving.
     * Weight and height compare as nullable Doubles, so 160.0 against a stored null counts as a
     * change.
     */
    private fun shouldEnableSaveButton(): Boolean {

        val user = currentUser()
        return  !(user!!.firstname == firstname
                && user.lastname == lastname
                && user.dob == dateOfBirth!!.time
                && user.weight == userWeight
                && user.height == userHeight
                && user.gender == sex) && (firstname != "" && lastname != "")
    }

    /**
     * The default argument runs the check at call time; passing false turns the button off
     * whatever the fields hold.
     */
    private fun updateSaveButton(show: Boolean = shouldEnableSaveButton()) {
        enableFloatingActionButton(this, findViewById<FloatingActionButton>(R.id.save_profile_button), show)
    }

    /**
     * Copies every edited field onto the user from currentUser(), shows a progress dialog, and
     * sends the user with the access token.
     */
    fun saveUser() {

        // Set everything up to save the user
        val user = currentUser()
        user!!.firstname = firstname
        user.lastname = lastname
        user.dob = dateOfBirth!!.time
        user.gender = sex
        user.height = userHeight
        user.weight = userWeight

        val progressDialog = this.defaultProgressDialog("Saving User...")
        val service = QServiceFactory.getUserService(this)

        progressDialog.show()

        //Save
        service.saveUser(user, accessToken(this), object : QCallback<User> {
            // Both callbacks post their dialog work through runOnUiThread, so the progress dialog
            // is dismissed and the result shown on the UI thread.
            override fun onResponse(data: User?) {

                runOnUiThread {
                    progressDialog.dismissIfShowing()
                    showAlert("Success", "Your profile has been saved.")
                }
            }
            override fun onError(errorCode: Int, errorMessage: String?) {

                runOnUiThread {
                    progressDialog.dismissIfShowing()
                    showError(errorCode, errorMessage)
                }
            }
        })
    }
}
