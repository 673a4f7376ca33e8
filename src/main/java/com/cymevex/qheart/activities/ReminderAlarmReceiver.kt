/*
 * Handles a fired reminder alarm. It rebuilds the reminder set named by the intent's reminderType
 * extra from the user's preferences, posts a notification that opens MainActivity, and then passes
 * the same set to setAlarm. The type defaults to bp when the extra is missing, and any result
 * whose type is not bp, a null one included, selects the med title and text.
 */
package com.cymevex.qheart.activities

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.currentUser
import java.util.Date

class ReminderAlarmReceiver : BroadcastReceiver() {

    // Seconds since epoch offset by the request code, kept within Int range
    private fun getNotificationId(reqCode: Int): Int {
        // The value changes every second, so a later reminder gets a new id and is posted beside
        // an earlier notification rather than replacing it.
        val timestamp = Date().time / 1000L
        return ((timestamp + reqCode) % Int.MAX_VALUE).toInt()
    }

    override fun onReceive(ctx: Context?, intent: Intent?) {
        val remType: String = intent?.getStringExtra("reminderType") ?: "bp"
        val rem: Reminders? =
                when (remType) {
                    "bp" -> Reminders.toReminders("bp", currentUser()?.preferences?.get("androidBPReminders"))
                    "med" -> Reminders.toReminders("med", currentUser()?.preferences?.get("androidMedReminders"))
                    else -> null
                }
        val title = ctx?.getString(if(rem?.type == "bp") R.string.bp_reminder else R.string.med_reminder)
        Log.d("REMINDER FIRED", rem?.type)
        val text = ctx?.getString(if(rem?.type=="bp") R.string.bp_reminder_text else R.string.med_reminder_text)
        val reqCode = if(rem?.type=="bp") 0 else 1
        val nm : NotificationManager? = ctx?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        val mainIntent = Intent(ctx,MainActivity::class.java)
        // SINGLE_TOP reuses MainActivity if it is already on top. With request code 0 and
        // FLAG_UPDATE_CURRENT, both reminder types share one PendingIntent that is updated in
        // place.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val penIntent = PendingIntent.getActivity(ctx, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val buzz = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.q_heart_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setSound(buzz)
                .setContentIntent(penIntent)
                .setAutoCancel(true)
        nm?.notify(getNotificationId(reqCode), builder.build())
        Log.d("NOTIFICATION", "SENT")
        rem!! setAlarm ctx!!
    }
}
