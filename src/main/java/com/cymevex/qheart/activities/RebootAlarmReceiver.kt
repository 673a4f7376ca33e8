/*
 * Once the device finishes booting, reads the current user's reminder preferences and passes each
 * enabled reminder set, bp first and then med, to setAlarm with the received context.
 */
package com.cymevex.qheart.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cymevex.qheart.helpers.currentUser

class RebootAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context?, intent: Intent?) {
        if (Intent.ACTION_BOOT_COMPLETED == intent?.action) {
            val user = currentUser()
            // A missing user, a missing preference or any value other than "true" (case ignored)
            // gives false, so that type is skipped.
            val bpRemEnabled = user?.preferences?.get("androidBPRemindersEnabled")?.toBoolean() ?: false
            if (bpRemEnabled) {
                val rem = Reminders.toReminders("bp", user?.preferences?.get("androidBPReminders"))
                rem setAlarm ctx!!
            }
            val medRemEnabled = user?.preferences?.get("androidMedRemindersEnabled")?.toBoolean() ?: false
            if (medRemEnabled) {
                val rem = Reminders.toReminders("med", user?.preferences?.get("androidMedReminders"))
                rem setAlarm ctx!!
            }
        }
    }
}
