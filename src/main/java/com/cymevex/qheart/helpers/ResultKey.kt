package com.cymevex.qheart.helpers

/**
 * Result codes for activity results
 */

enum class ResultKey {
    /**
     * Declaration order fixes each entry's ordinal; inserting an entry shifts those after it.
     */
    NONE,
    NEW_VITAL,
    REVIEW_COMPLETE,
    REVIEW_INCOMPLETE,
    SET_REMINDERS,
    NO_REMINDERS
}
