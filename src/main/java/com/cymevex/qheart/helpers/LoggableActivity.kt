package com.cymevex.qheart.helpers

import android.support.v7.app.AppCompatActivity

/**
 * Base of the app's screens. loggingDescription names the screen and is the source of the events
 * it tracks.
 */
abstract class LoggableActivity : AppCompatActivity() {
    abstract val loggingDescription: String
}
