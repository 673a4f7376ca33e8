/*
 * Shows a blood-pressure summary for a time range the user picks from a spinner. Each choice, and
 * the first draw in onCreate, goes through refreshWithSummaryRange. That method loads
 * vitalsOfInterest and then redraws two parts of the screen: the overview rings, and the per-zone
 * rows of label chips. Both redraw steps read the shared summaryRange and vitalsOfInterest fields
 * rather than taking arguments, so those fields must be set before either step runs. Per-zone rows
 * are found through labelsByZoneRowToResources, so a BPRange missing from that map gets no row.
 */
package com.cymevex.qheart.activities

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.doodle.android.chips.ChipsView
import com.cymevex.androidsdk.model.Vital
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.BPRange
import com.cymevex.qheart.helpers.BPSummaryRange
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.averageBP
import com.cymevex.qheart.helpers.getSummaryText
import com.cymevex.qheart.helpers.groupedVitals
import com.cymevex.qheart.helpers.refreshUIFromVitals
import com.cymevex.qheart.helpers.tagsUniquelyBelongingToZones
import com.cymevex.qheart.helpers.tagsWithZones
import com.cymevex.qheart.helpers.trackEvent
import com.cymevex.qheart.helpers.vitalsOfInterestFromRange
import com.cymevex.qheart.views.LabelsByZoneChipsView

class SummaryActivity : LoggableActivity() {

    override val loggingDescription: String
        get() = "Summary Screen"

    /**
     * The spinner's starting selection is this value's index in BPSummaryRange.values(), so
     * spinner positions follow enum order.
     */
    var summaryRange: BPSummaryRange = BPSummaryRange.SevenDays
    /**
     * The first list drives the main ring, the reading count and the label chips. The second list
     * is optional, and when it is null the left-hand ring layout is hidden.
     */
    var vitalsOfInterest: Pair<List<Vital>, List<Vital>?> = Pair(mutableListOf(), null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary)
        val models = BPSummaryRange.values().map { it.stringValue }
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, models)
        findViewById<Spinner>(R.id.summary_range_spinner).adapter = adapter
        findViewById<Spinner>(R.id.summary_range_spinner).setSelection(BPSummaryRange.values().indexOf(summaryRange))
        findViewById<Spinner>(R.id.summary_range_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(adapterView: AdapterView<*>?) { }

            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The position maps straight to an enum index because the adapter was built from
                // values() in the same order.
                summaryRange = BPSummaryRange.values()[position]
                refreshWithSummaryRange(summaryRange)
            }
        }
        refreshWithSummaryRange(summaryRange)
    }

    private fun refreshWithSummaryRange(summaryRange: BPSummaryRange) {
        // refreshOverview and refreshLabelsByZone below read this field, so it must be assigned
        // before they run.
        vitalsOfInterest = vitalsOfInterestFromRange(summaryRange)
        if (vitalsOfInterest.first.size != 0) {
            trackEvent("Summary Screen with Readings Shown")
        } else {
            trackEvent("No Readings Summary Screen Shown")
        }
        refreshOverview()
        refreshLabelsByZone()
    }

    private fun refreshOverview() {
        // The first label titles the main ring and the second titles the left ring.
        val (leftLabel, rightLabel) = summaryRange.ringLabels()
        findViewById<TextView>(R.id.ring_title_text_view).text = leftLabel
        val average = vitalsOfInterest.first.averageBP()
        refreshUIFromVitals(vitalsOfInterest.first.size, average,
                findViewById(R.id.readings_count_text_view),
                findViewById(R.id.sys_text_view),
                findViewById(R.id.dia_text_view),
                findViewById(R.id.zone_text_view),
                findViewById(R.id.ring_view)
        )
        // An empty second list gives a null average rather than averaging no readings, and a null
        // list also gives null.
        val leftAverage = vitalsOfInterest.second?.let { if (it.size > 0) it.averageBP() else null }
        // Any non-null second list shows the left layout, even an empty one, while null hides it.
        vitalsOfInterest.second?.let {
            findViewById<TextView>(R.id.left_ring_title_text_view).text = rightLabel
            refreshUIFromVitals(it.size, leftAverage,
                    findViewById(R.id.left_readings_count_text_view),
                    findViewById(R.id.left_sys_text_view),
                    findViewById(R.id.left_dia_text_view),
                    findViewById(R.id.left_zone_text_view),
                    findViewById(R.id.left_ring_view)
            )
            findViewById<LinearLayout>(R.id.left_layout).visibility = View.VISIBLE
        } ?: run {
            findViewById<LinearLayout>(R.id.left_layout).visibility = View.GONE
        }
        // leftAverage is null whenever there is no comparison list or it is empty.
        findViewById<TextView>(R.id.summary_text_view).text = getSummaryText(average, leftAverage, summaryRange)

    }

    private fun refreshLabelsByZone() {
        // Each value is turned into pairs whose second part orders the chips and is shown in
        // parentheses.
        val labelsByRangeDictionary = groupedVitals(vitalsOfInterest.first)
        BPRange.values().forEach { bpRange ->
            val labelForBpRange = labelsByRangeDictionary[bpRange]
            // Ranges without an entry in labelsByZoneRowToResources are skipped entirely.
            labelsByZoneRowToResources[bpRange]?.let {
                val labelsByZoneRow = findViewById<View>(it.layout)
                with (labelsByZoneRow.findViewById<TextView>(R.id.zone_name_text_view)) {
                    text = bpRange.zoneLabel()
                    setTextColor(bpRange.color)
                }
                val chipsView = labelsByZoneRow.findViewById<LabelsByZoneChipsView>(R.id.labels_by_zone_chips_view)
                val noTagsTextView = labelsByZoneRow.findViewById<View>(R.id.no_tags_text_view)
                // A null entry and an empty entry both end in the same state: chips hidden and the
                // no-tags view shown.
                labelForBpRange?.let {
                    if (it.size > 0) {
                        noTagsTextView.visibility = View.GONE
                        chipsView.visibility = View.VISIBLE
                        // Chips are cleared first so that chips from a previously selected range
                        // don't pile up.
                        chipsView.removeAllChips()
                        // For example, pairs ("Coffee", 2) and ("Stress", 5) appear as "Stress
                        // (5)" then "Coffee (2)".
                        it.toList().sortedByDescending { pair -> pair.second }.forEach { pair ->
                            val chip = chipsView.Chip(ChipsView.Tag("${pair.first} (${pair.second})", true, false))
                            chipsView.addChip(chip)
                        }
                    } else {
                        chipsView.visibility = View.GONE
                        noTagsTextView.visibility = View.VISIBLE
                    }
                } ?: run {
                    chipsView.visibility = View.GONE
                    noTagsTextView.visibility = View.VISIBLE
                }
            }
        }
        val result = StringBuilder()
        // Only tags from the three highest zones are considered.
        val uniqueTagsAcrossZones = tagsUniquelyBelongingToZones(
                listOf(BPRange.hypertensionStageOne, BPRange.hypertensionStageTwo, BPRange.hypertensiveCrisis),
                tagsWithZones(labelsByRangeDictionary))

        if (uniqueTagsAcrossZones.lastOrNull() != null) {
            // At most two tags are listed before the final one
            val maxNumberToDisplay = if (uniqueTagsAcrossZones.size > 3) 2 else uniqueTagsAcrossZones.size - 1
            // When the list has one tag the range is 0..-1, which yields an empty slice.
            val commaSeparatedIndicators = uniqueTagsAcrossZones.slice(IntRange(0, maxNumberToDisplay - 1)).map{it.toLowerCase()}.joinToString(", ")

            result.append("You used ")
            // With a single tag the text reads "You used x more often in your higher readings."
            if (uniqueTagsAcrossZones.size > 1) {
                result.append(commaSeparatedIndicators)
                result.append(" and ")
            }
            result.append(uniqueTagsAcrossZones.last().toLowerCase())
            result.append(" more often in your higher readings.")
        }
        // With no qualifying tags this sets an empty string, which clears text from an earlier
        // range.
        findViewById<TextView>(R.id.labels_by_zone_summary_text_view).text = result.toString()
    }
}

/**
 * Only the layout id is read from these entries. The zone-name colour comes from bpRange.color,
 * and every entry here holds the same colour value.
 */
internal val labelsByZoneRowToResources : Map<BPRange, LabelsByZoneResources> = mapOf(
        BPRange.hypertensionStageTwo to LabelsByZoneResources(R.id.very_high_zone, Color.rgb(217, 84, 131)),
        BPRange.hypertensionStageOne to LabelsByZoneResources(R.id.high_zone, Color.rgb(217, 84, 131)),
        BPRange.preHypertension to LabelsByZoneResources(R.id.elevated_zone, Color.rgb(217, 84, 131)),
        BPRange.normal to LabelsByZoneResources(R.id.optimal_zone, Color.rgb(217, 84, 131)),
        BPRange.low to LabelsByZoneResources(R.id.low_zone, Color.rgb(217, 84, 131))
)
