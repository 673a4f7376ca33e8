/*
 * Collects an email and password and keeps the sign-in button enabled only while a password is
 * present and the email passes validation. Signing in starts from a button tap or the keyboard's
 * Done action on the password field. A successful sign-in chains into post-login tasks, then opens
 * MainActivity on a cleared task. An error at either stage shows the error and dismisses the
 * progress dialog.
 */
package com.cymevex.qheart.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TextInputEditText
import android.view.inputmethod.EditorInfo
import android.widget.Button
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.Result
import com.cymevex.qheart.helpers.addAfterTextChangedListener
import com.cymevex.qheart.helpers.defaultProgressDialog
import com.cymevex.qheart.helpers.dismissIfShowing
import com.cymevex.qheart.helpers.enableFloatingActionButton
import com.cymevex.qheart.helpers.isValidEmailAddress
import com.cymevex.qheart.helpers.showError
import com.cymevex.qheart.helpers.trackControlTap
import com.cymevex.qheart.helpers.signIn
import com.cymevex.qheart.helpers.doPostLoginTasks
import com.cymevex.qheart.helpers.wipeLocalData
import org.jetbrains.anko.find

class SignInActivity : LoggableActivity() {

    override val loggingDescription = "Sign In Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)

        // The explicit false skips validation so the button starts disabled; the text listeners
        // below re-evaluate it after every edit.
        updateNextButton(false)

        find<FloatingActionButton>(R.id.sign_in_button).setOnClickListener { signIn() }

        find<Button>(R.id.forgot_password_button).setOnClickListener {
            val i = Intent(this, ForgotPasswordActivity::class.java)
            startActivity(i)
        }
        find<TextInputEditText>(R.id.sign_in_email_text_input).addAfterTextChangedListener { updateNextButton() }

        find<TextInputEditText>(R.id.sign_in_password_text_input).addAfterTextChangedListener { updateNextButton() }

        find<TextInputEditText>(R.id.sign_in_password_text_input)
            .setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    // Returning true consumes Done so the keyboard's default handling is skipped;
                    // other actions return false and fall through to the system.
                    EditorInfo.IME_ACTION_DONE -> {
                        signIn()
                        true
                    }
                    else -> false
                }
            }
    }
    private fun checkForErrors(): Boolean {
        return false
    }

    private fun signIn() {
        if (!checkForErrors()) {
            trackControlTap(this, "Sign In")
            val email = find<TextInputEditText>(R.id.sign_in_email_text_input).text.toString()
            val password = find<TextInputEditText>(R.id.sign_in_password_text_input).text.toString()

            val dialog = defaultProgressDialog(this, "Signing In...")

            // Post-login tasks start only after sign-in reports success, so the two calls always
            // run in that order.
            signIn(email, password, applicationContext, true) {
                when (it) {
                    is Result.Success -> {
                        doPostLoginTasks(applicationContext) {
                            when (it) {
                                is Result.Success -> {
                                    // finishAffinity closes this activity and those below it in
                                    // the task, so Back from MainActivity cannot return to
                                    // sign-in.
                                    finishAffinity()
                                    val intent = Intent(this, MainActivity::class.java)
                                    startActivity(intent)
                                    dialog.dismissIfShowing()
                                }
                                is Result.Error -> {
                                    showError(this, it)
                                    dialog.dismissIfShowing()
                                }
                            }
                        }
                    }
                    is Result.Error -> {
                        showError(this, it)
                        // Only a failed sign-in wipes local data; a failure in the post-login
                        // tasks above just shows the error.
                        wipeLocalData(applicationContext)
                        dialog.dismissIfShowing()
                    }
                }
            }

            // The dialog is shown after the call is issued; each result branch dismisses it
            // through dismissIfShowing.
            dialog.show()
        }
    }

    private fun shouldEnableNextButton(): Boolean {
        // Any single character, even a space, counts as entered: with password " " and a valid
        // email, the button enables.
        val passwordEntered = find<TextInputEditText>(R.id.sign_in_password_text_input).length() > 0

        return passwordEntered && isValidEmailAddress(find<TextInputEditText>(R.id.sign_in_email_text_input).text)
    }

    /**
     * The default argument is evaluated on every call that omits it, so listener calls always
     * recheck both fields.
     */
    private fun updateNextButton(enable: Boolean = shouldEnableNextButton()) {
        enableFloatingActionButton(
            this,
            find<FloatingActionButton>(R.id.sign_in_button), enable
        )
    }
}
