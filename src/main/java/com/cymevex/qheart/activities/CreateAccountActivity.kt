/*
 * Collects an email, password, first name and last name for a new account and passes them to the
 * terms of use screen. The next button starts disabled and is re-evaluated whenever any of the
 * four fields changes. createAccount can be reached from the button, from the keyboard's done
 * action on the password field, and through rightButtonAction. It moves on only when
 * checkForErrors finds nothing wrong.
 */
package com.cymevex.qheart.activities

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.ToolbarActivity
import com.cymevex.qheart.helpers.UserKey
import com.cymevex.qheart.helpers.addAfterTextChangedListener
import com.cymevex.qheart.helpers.isNotEmpty
import com.cymevex.qheart.helpers.isValidEmailAddress
import kotlinx.android.synthetic.main.activity_create_account.*

class CreateAccountActivity : ToolbarActivity() {
    override val loggingDescription = "Create Account Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_account)
        // Both values are inherited from ToolbarActivity, so the base class works with this
        // screen's button and submit action.
        floatingActionButton = create_account_button
        rightButtonAction = {createAccount()}

        // Starts disabled because all four fields are empty when the screen opens.
        updateNextButton(false)

        val fields = arrayOf(create_account_email_text_input, create_account_password_text_input,
                first_name_text_input, last_name_text_input)
        for (field in fields) {
            field.addAfterTextChangedListener {
                updateNextButton()
            }
        }

        // The done key on the password field submits the form; returning true consumes the event,
        // and any other action returns false so default handling continues.
        create_account_password_text_input.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    createAccount()
                    true
                }
                else -> false
            }
        }

        create_account_button.setOnClickListener { createAccount() }
    }

    // MARK - Actions

    fun createAccount() {
        // checkForErrors is the negation of shouldEnableNextButton, so navigation happens under
        // exactly the conditions that enable the button.
        if (!checkForErrors()) {
            trackOnboardingEvent(this, "Create Your Account Screen Complete", "Create Your Account")
            val i = Intent(this, TermsOfUseActivity::class.java)

            // Each value is sent as an extra keyed by its UserKey name, so TermsOfUseActivity must
            // read the same keys.
            i.putExtra(UserKey.EMAIL_KEY.name, create_account_email_text_input.text.toString())
            i.putExtra(UserKey.PASSWORD_KEY.name, create_account_password_text_input.text.toString())
            i.putExtra(UserKey.FIRST_NAME_KEY.name, first_name_text_input.text.toString())
            i.putExtra(UserKey.LAST_NAME_KEY.name, last_name_text_input.text.toString())

            startActivity(i)
        }
    }

    override fun shouldEnableNextButton():Boolean {
        // All four conditions must hold. For example, if minPasswordLength were 8, a 7-character
        // password keeps the button disabled even with a valid email and both names filled.
        return create_account_password_text_input.length() >= minPasswordLength &&
                isValidEmailAddress(create_account_email_text_input.text) &&
                isNotEmpty(first_name_text_input.text) && isNotEmpty(last_name_text_input.text)
    }

    override fun checkForErrors():Boolean {
        return !this.shouldEnableNextButton()
    }
}
