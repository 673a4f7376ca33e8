package com.cymevex.qheart.helpers

/**
 * Source tags for vitals, naming each reading's origin and platform.
 */
enum class VitalSourceType {
    iOSOnboarding,
    ManualiOS,
    DeviceVital,
    iOSHealthKit,
    ManualAndroid
}
