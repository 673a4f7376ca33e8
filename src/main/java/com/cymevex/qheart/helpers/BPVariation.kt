package com.cymevex.qheart.helpers

/**
 * This [BPVariation] enum summarizes how a blood pressure value has changed.
 */
enum class BPVariation {
    /**
     * Each value pairs the direction and size of a change with whether the zone changed or reached
     * danger or low.
     */
    IncreasedCrossedZones,
    IncreasedSameZone,
    IncreasedToDanger,
    IncreasedSlightlyCrossedZones,
    IncreasedSlightlySameZone,
    IncreasedSlightlyToDanger,
    SameCrossedZones,
    SameSameZone,
    SameDanger,
    DecreasedSlightlyCrossedZones,
    DecreasedSlightlySameZone,
    DecreasedSilghtlyToLowZone,
    DecreasedCrossedZones,
    DecreasedSameZone,
    DecreasedLowZoneBarely,
    DecreasedLowZoneFromElevated,
    DecreasedLowZone
}
