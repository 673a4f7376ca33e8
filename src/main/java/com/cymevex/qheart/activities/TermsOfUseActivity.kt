/*
 * Shows the terms of use as HTML text and, unless the launching intent turns it off with a false
 * "showButton" extra, an agree button. The floating button and the toolbar's right-hand action
 * (configured through the ToolbarActivity fields set in onCreate) both lead to the same
 * confirmation dialog. Accepting it logs an onboarding event and opens HealthProfileActivity,
 * passing on every extra this screen was started with.
 */
package com.cymevex.qheart.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.text.Html
import android.view.Menu
import android.view.View
import android.widget.TextView

import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.ToolbarActivity

class TermsOfUseActivity : ToolbarActivity() {

    override val loggingDescription = "Terms of Use Screen"
    var showButton = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_use)

        floatingActionButton = findViewById(R.id.agree_button) as FloatingActionButton
        rightButtonText = "I Agree"
        // A missing extra defaults to true, so callers must pass false explicitly to get a
        // read-only screen.
        showButton = intent.getBooleanExtra("showButton", true)
        if (!showButton) {
            (findViewById(R.id.agree_button) as FloatingActionButton).hide()
        } else {
            rightButtonAction = { agree() }
            (findViewById(R.id.agree_button) as FloatingActionButton).setOnClickListener {
                agree()
            }
        }
        (findViewById(R.id.terms_text_view) as TextView).text = Html.fromHtml(getString(R.string.terms_of_use))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning false suppresses the options menu, so the toolbar action is offered only while
        // the agree button is enabled and not GONE.
        if (showButton && (findViewById(R.id.agree_button) as FloatingActionButton).visibility != View.GONE) {
            return super.onCreateOptionsMenu(menu)
        }
        return false
    }

    fun agree() {
        val alertDialog = AlertDialog.Builder(this).apply {
            setTitle("Terms of Use")
            setPositiveButton("I Agree") { dialogInterface, i ->
                trackOnboardingEvent(this@TermsOfUseActivity, "Terms of Use Complete", "Terms of Use")
                val intent = Intent(this@TermsOfUseActivity, HealthProfileActivity::class.java)
                // Forwards the caller's extras so data collected earlier in onboarding reaches the
                // next screen.
                intent.putExtras(getIntent())
                startActivity(intent)
            }
            // The empty handler just lets the dialog close, leaving the user on this screen.
            setNegativeButton("Disagree") { dialogInterface, i -> }
            setMessage("I agree to the Terms of Use and Privacy Policy")
        }
        alertDialog.show()
    }
}
