@file:JvmName("TaggingActivityKt")

package com.cymevex.qheart.activities

import android.graphics.Color
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.TaggingCategory

/**
 * Flags are multiple selection, then custom tags: Activity allows a single tag and no custom ones,
 * while Emotion and Symptoms allow both.
 */
val taggingRows = listOf<TaggingRow>(
        TaggingRow(TaggingCategory.Consumption, true, false),
        TaggingRow(TaggingCategory.Activity, false, false),
        TaggingRow(TaggingCategory.Location, false, true),
        TaggingRow(TaggingCategory.Emotion, true, true),
        TaggingRow(TaggingCategory.Symptoms, true, true))

/**
 * Each category maps to its row view id, active and inactive icons, and row colour.
 */
val rowToResources : Map<TaggingCategory, TaggingRowResources> = mapOf(
        TaggingCategory.Consumption to TaggingRowResources(R.id.consumption, R.drawable.consumption_white, R.drawable.consumption_inactive, Color.rgb(217, 84, 131)),
        TaggingCategory.Activity to TaggingRowResources(R.id.activity, R.drawable.activity_white, R.drawable.activity_inactive, Color.rgb(16, 177, 224)),
        TaggingCategory.Location to TaggingRowResources(R.id.location, R.drawable.location_white, R.drawable.location_inactive, Color.rgb(145, 17, 167)),
        TaggingCategory.Emotion to TaggingRowResources(R.id.emotion, R.drawable.mood_white, R.drawable.mood_inactive, Color.rgb(70, 194, 166)),
        TaggingCategory.Symptoms to TaggingRowResources(R.id.symptoms, R.drawable.symptoms_white, R.drawable.symptoms_inactive, Color.rgb(217, 93, 84))
)
