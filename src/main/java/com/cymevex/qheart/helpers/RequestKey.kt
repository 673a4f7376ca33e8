package com.cymevex.qheart.helpers

/**
 * Request codes for activity results
 */

enum class RequestKey {
    /**
     * Declaration order fixes each entry's ordinal; inserting an entry shifts those after it.
     */
    NONE,
    SET_BP_REMINDERS,
    INTERNAL_REVIEW,
    EXTERNAL_REVIEW,
    ONBOARDING
}
