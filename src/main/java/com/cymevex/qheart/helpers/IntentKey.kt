package com.cymevex.qheart.helpers

/**
 * Keys of intent extras, used via .name
 */
enum class IntentKey {
    VITAL_ID_KEY,
    BP_SYS_KEY,
    BP_DIA_KEY,
    HR_KEY,
    DATE_KEY,
    USER_ID_KEY,
    ALLOW_VITAL_DELETION_KEY,
    CHALLENGE_TEMPLATE_ID_KEY
}
