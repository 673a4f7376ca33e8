/*
 * Holds a minimum password length that only this file can change, and logs onboarding events to
 * logcat and Mixpanel, tagged with their flow.
 */
package com.cymevex.qheart.activities

import android.util.Log
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.getMixpanel

var minPasswordLength = 6
    private set

fun trackOnboardingEvent(activity: LoggableActivity, event: String, source: String) {
    Log.v(source, event)
    activity.getMixpanel().trackMap(event, mapOf("OnboardingFlow" to source))
}
