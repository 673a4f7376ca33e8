/*
 * Rebuilds the summary notification after the device boots or after this app's package is
 * replaced, and ignores other actions.
 */
package com.cymevex.qheart.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Broadcast notification receiver
 */

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        context ?: return
        when(intent.action) {
            Intent.ACTION_PACKAGE_REPLACED -> {
                // The UID extra defaults to 0. Only the first package for that UID is compared
                // with this app's own name, and a UID with no packages returns early.
                val uid = intent.getIntExtra(Intent.EXTRA_UID, 0)
                val packageName = context.packageManager.getPackagesForUid(uid)?.firstOrNull() ?: return
                if (packageName.compareTo(context.packageName) == 0) {
                    refreshSummaryNotification(context)
                }
            }

            Intent.ACTION_BOOT_COMPLETED -> {
                refreshSummaryNotification(context)
            }
        }
    }
}
