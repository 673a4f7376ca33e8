@file:JvmName("SummaryActivityKt")

package com.cymevex.qheart.activities

import android.graphics.Color
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.BPRange

/**
 * Maps each zone to its row in the summary layout; zones left out get no row.
 */
internal val labelsByZoneRowToResources : Map<BPRange, LabelsByZoneResources> = mapOf(
        BPRange.hypertensionStageTwo to LabelsByZoneResources(R.id.very_high_zone, Color.rgb(217, 84, 131)),
        BPRange.hypertensionStageOne to LabelsByZoneResources(R.id.high_zone, Color.rgb(217, 84, 131)),
        BPRange.preHypertension to LabelsByZoneResources(R.id.elevated_zone, Color.rgb(217, 84, 131)),
        BPRange.normal to LabelsByZoneResources(R.id.optimal_zone, Color.rgb(217, 84, 131)),
        BPRange.low to LabelsByZoneResources(R.id.low_zone, Color.rgb(217, 84, 131))
)
