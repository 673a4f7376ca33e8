package com.cymevex.qheart.helpers

/**
 * Tagging categories, each paired with its display string; only Emotion's, "Emotional State",
 * differs from its name.
 */
enum class TaggingCategory(val stringValue: String) {
    Consumption("Consumption"),
    Activity("Activity"),
    Location("Location"),
    Emotion("Emotional State"),
    Symptoms("Symptoms"),
    Freeform("Freeform")
}
