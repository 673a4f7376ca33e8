/*
 * Collects an email address and asks the auth service to send password-reset instructions. The
 * reset button is enabled only while the field holds a valid email address, and it is re-checked
 * after every text change. Both the button and the keyboard's Done action call
 * initiatePasswordReset. That method shows a progress dialog and makes an asynchronous
 * forgotPassword call. Its callback dismisses the dialog, then either shows a confirmation alert
 * that leads back up to the parent screen, or shows an error; a 404 gets its own not-found
 * message.
 */
package com.cymevex.qheart.activities

import android.os.Bundle
import android.support.v4.app.NavUtils
import android.view.inputmethod.EditorInfo

import com.cymevex.androidsdk.callback.QCallback
import com.cymevex.androidsdk.service.impl.QServiceFactory
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.addAfterTextChangedListener
import com.cymevex.qheart.helpers.defaultProgressDialog
import com.cymevex.qheart.helpers.dismissIfShowing
import com.cymevex.qheart.helpers.isValidEmailAddress
import com.cymevex.qheart.helpers.showAlert
import com.cymevex.qheart.helpers.showError
import com.cymevex.qheart.helpers.trackControlTap
import com.cymevex.qheart.helpers.LoggableActivity

import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : LoggableActivity() {

    override val loggingDescription: String = "Forgot Password Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forgot_password)

        // Passing false skips validation, so the button starts disabled until the first edit runs
        // the real check.
        updateNextButton(false)

        forgot_password_email_text_input.addAfterTextChangedListener({ _ -> updateNextButton() })
        // Done submits the same way the button does; returning true consumes that action, and any
        // other action falls through to default handling.
        forgot_password_email_text_input.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    initiatePasswordReset()
                    true
                }
                else -> false
            }
        }

        reset_password_button.setOnClickListener({
            initiatePasswordReset()
        })
    }

    fun initiatePasswordReset() {
        if (!checkForErrors()) {
            trackControlTap(this, "Password Reset")
            val dialog = defaultProgressDialog(this, "Requesting Password Reset...")
            // The call returns before the server answers, so the dialog is shown after the
            // callback is registered; both callback paths dismiss it through dismissIfShowing.
            QServiceFactory.getAuthService(applicationContext).forgotPassword(forgot_password_email_text_input.text.toString(), object : QCallback<String> {
                override fun onResponse(response: String) {
                    dialog.dismissIfShowing()
                    // Only when the alert's action fires does the screen navigate up to its
                    // parent, so the user reads the message first.
                    this@ForgotPasswordActivity.showAlert("Please check your email", "We just sent you an email with password reset instructions", actionCallback = {
                        NavUtils.navigateUpFromSameTask(this@ForgotPasswordActivity)
                    })
                }

                override fun onError(code: Int, message: String) {
                    dialog.dismissIfShowing()
                    // A 404 means the address is unknown, so it gets a tailored message; any other
                    // code is shown together with the server's message.
                    if (code == 404) {
                        showError("The email was not found in our system. Perhaps you signed up with a different email address?")
                    }
                    else {
                        showError(code, message)
                    }
                }
            })
            dialog.show()
        }
    }

    private fun checkForErrors(): Boolean {
        return false
    }

    // Utility Functions

    private fun shouldEnableNextButton(): Boolean {
        if (!isValidEmailAddress(forgot_password_email_text_input.getText())) {
            return false
        }

        return true
    }

    // The default argument is evaluated on each call, so the no-argument call from the text
    // listener re-validates the current text.
    private fun updateNextButton(enable: Boolean = shouldEnableNextButton()) {
        reset_password_button.isEnabled = enable
    }
}
