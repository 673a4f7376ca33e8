/*
 * Entry screen of onboarding: it logs its display, then sends the user either to
 * GetStartedActivity or to SignInActivity, logging which button was tapped. Back is disabled so
 * the flow can only go forward.
 */
package com.cymevex.qheart.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.LoggableActivity

class WelcomeActivity : LoggableActivity() {

    override val loggingDescription = "Welcome Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_welcome)
        // Runs on every onCreate, so a recreated activity logs the screen again.
        trackOnboardingEvent(this, "Onboarding Welcome Screen", "Welcome Screen")

        (findViewById(R.id.get_started_button) as Button).setOnClickListener {
            trackOnboardingEvent(this, "Get Started Button Tapped", "Welcome Screen")
            val i = Intent(this, GetStartedActivity::class.java)
            startActivity(i)
        }

        (findViewById(R.id.welcome_sign_in_button) as Button).setOnClickListener {
            trackOnboardingEvent(this, "Sign In Button Tapped", "Welcome Screen")
            val i = Intent(this, SignInActivity::class.java)
            startActivity(i)
        }
    }

    override fun onBackPressed() {
        // Swallowing Back without calling super keeps this activity from being finished by the
        // Back key.
        return
    }
}
