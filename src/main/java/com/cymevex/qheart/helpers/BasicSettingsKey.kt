package com.cymevex.qheart.helpers

import android.content.Context

/**
 * This enum stores the possible keys for settings as simple booleans, plus a function so that
 * it's very easy to read these settings.
 */
enum class BasicSettingsKey {
    HasReceivedListAnnouncement,
    HasReceivedHomeScreenOrientation,

    HasReceivedMedicationInfo,
    HasReceivedInitialBaselineReadingFriendlyFloatPrompt,
    HasReceivedHomeScreenFirstReadingPopUp,
    HasReceivedTaggingScreenFirstReadingPopUp,

    HasReceivedHowToTakeBloodPressurePopUp,
    HasReceivedTaggingScreenMotionActivityPopUp,
    AlwaysShowHowToTakeBloodPressurePopUp,
    HasReceivedHowToLogMedications,
    AlwaysShowHowToLogMedications,

    HasViewedZonesExplainer,
    HasViewedTagsExplainer,
    HasViewedLabelsByZone,

    SmartLocationTaggingPreferred,
    SmartActivityTaggingPreferred,

    DebugSettingsEnabled,
    HasReceivedIncorrectBirthdayWarningIfNecessary,
    SummaryWidgetPreferred;

    /**
     * The constant's name is the stored key, so renaming a constant loses its saved value. A null
     * preference reads as false.
     */
    fun boolValue(context: Context): Boolean = context.getUserPreference(this.name)?.toBool() ?: false

    /**
     * Writes under the same name key that boolValue reads.
     */
    fun setBoolValue(context: Context, value: Boolean) {
        context.putUserPreference(this.name, value)
    }


}
