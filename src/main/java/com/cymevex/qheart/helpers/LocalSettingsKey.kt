package com.cymevex.qheart.helpers

/**
 * Keys of settings kept in the default preferences of this device only, used via .name
 */
enum class LocalSettingsKey {
    CompletedOnboarding
}
