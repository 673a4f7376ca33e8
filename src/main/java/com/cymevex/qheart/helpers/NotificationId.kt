package com.cymevex.qheart.helpers

/**
 * Uniquely identifying ids for notifications
 */

enum class NotificationId(val intValue: Int) {
    /**
     * Used by both notify and cancel; it must stay unique and unchanged so cancel finds the posted
     * notification.
     */
    SummaryNotification(1)
}
