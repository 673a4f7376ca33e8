/*
 * Shows or removes an ongoing notification that summarizes blood pressure trends.
 * refreshSummaryNotification takes the user's summary preference by default, fetches two groups of
 * vitals, and picks either the needsData message or text from getSummaryText. It then posts that
 * text with a tap action that opens SummaryActivity. Posting and cancelling use one
 * NotificationId, so each call replaces or clears the same notification.
 */
package com.cymevex.qheart.helpers

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.cymevex.qheart.R
import com.cymevex.qheart.activities.SummaryActivity

import java.util.Date

/**
 * Notification helper functions
 */

var needsData: String = "We don't have enough data to show your weekly trends right now."
    private set

/**
 * Toggles summary notification
 */
fun refreshSummaryNotification(context: Context, enable: Boolean = BasicSettingsKey.SummaryWidgetPreferred.boolValue(context)) {
    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (enable) {
        val now = Date()
        val vitals = vitalsOfInterestForDate(Date(), now.dateWithDaysAdded(-7), distantPast(), now)

        // Determine which text to display
        val averageBP = vitals.first.averageBP()
        // Null when the second group is missing or empty.
        val averageBPForSummaryText = vitals.second?.let {
            if (it.count() > 0) {
                it.averageBP()
            } else {
                null
            }
        }
        val lastVitalDate = vitals.first.sortedBy { it.takenDate }

        val summaryText = vitals.second
                ?.let {
                    // Falls back to needsData when either group is empty or both hold the same
                    // number of vitals. For example, counts of 3 and 3 give needsData, while 3 and
                    // 5 reach getSummaryText.
                    if (vitals.first.isEmpty() || it.isEmpty() || vitals.first.count() == it.count() || lastVitalDate == null) {
                        needsData
                    } else {
                        getSummaryText(averageBP, averageBPForSummaryText)
                    }
                } ?: needsData


        val notificationIntent = Intent(context, SummaryActivity::class.java)
        // SINGLE_TOP reuses a SummaryActivity already at the top of the task instead of stacking a
        // new one.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        val intent = PendingIntent.getActivity(context, 0, notificationIntent, 0)
        val notification = Notification.Builder(context)
                .setOngoing(true)
                .setSmallIcon(R.drawable.q_heart_icon)
                .setStyle(Notification.BigTextStyle().bigText(summaryText))
                .setContentTitle("Blood Pressure Trends")
                .setContentText(summaryText)
                .setContentIntent(intent)
                .build()
        // Uses the same id as the cancel below, so a repeated refresh updates the notification in
        // place.
        mNotificationManager.notify(NotificationId.SummaryNotification.intValue, notification)
    } else {
        mNotificationManager.cancel(NotificationId.SummaryNotification.intValue)
    }
}
