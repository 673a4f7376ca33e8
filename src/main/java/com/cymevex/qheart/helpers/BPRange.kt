/*
 * Defines blood pressure zones, each pairing inclusive systolic and diastolic bounds with display
 * text, a rank, a description and an RGB color. Each set of bounds runs without gaps from 0
 * upward, so any non-negative reading falls in exactly one systolic zone and one diastolic zone.
 */
package com.cymevex.qheart.helpers

import android.graphics.Color
import kotlin.ranges.ClosedRange

enum class BPRange(
    val rangeName: String,
    val sysRange: ClosedRange<Int>,
    val diaRange: ClosedRange<Int>,
    val rangeValue: String,
    val rank: Int,
    val desc: String,
    val color: Int
) {
    /**
     * Rank is not declaration order: optimal has rank 0 and low has rank 1, then ranks rise with
     * pressure up to 5.
     */
    low("low", 0..89, 0..59, " < 90/60", 1, "Low", Color.rgb(0x4A, 0x90, 0xE2))
    {
        override fun zoneLabel() = "Low"
    },
    normal("optimal", 90..119, 60..79, "91/61 - 119/79", 0, "Optimal", Color.rgb(0x45, 0xB8, 0x6B))
    {
        override fun zoneLabel() = "Optimal"
    },
    preHypertension("pre-hypertensive", 120..139, 80..89, "120/80 - 139/89", 2, "Elevated", Color.rgb(0xEE, 0xB9, 0x3E))
    {
        override fun zoneLabel() = "Elevated"
    },
    hypertensionStageOne("hypertension Stage 1", 140..159, 90..99, "140/90 - 159/99", 3, "High", Color.rgb(0xED, 0x7D, 0x32))
    {
        override fun zoneLabel() = "High"
    },
    hypertensionStageTwo("hypertension Stage 2", 160..180, 100..110, "160/100 - 179/109", 4, "Very High", Color.rgb(0xDA, 0x33, 0x27))
    {
        override fun zoneLabel() = "Very High"
    },
    /**
     * Bounds extend to Int.MAX_VALUE, so any systolic above 180 or diastolic above 110 falls in
     * this zone.
     */
    hypertensiveCrisis("hypertensive crisis", 181..Int.MAX_VALUE, 111..Int.MAX_VALUE, " > 180/110 ", 5, "Danger", Color.rgb(0xFF, 0x00, 0x1F))
    {
        override fun zoneLabel() = "Danger"
    };

    abstract fun zoneLabel(): String
}
