/*
 * Classifies how a current systolic/diastolic pair has moved against a previous one and turns that
 * into a short English summary, built by joining the string fragments declared at the top.
 * getSummaryText calls getBPVariation, which places each pair in a zone through findBpRange, then
 * picks the fragments for the resulting BPVariation. The vitals used come from
 * vitalsOfInterestForDate, which loads every stored Vital once and splits it into a current window
 * and an optional previous one. A separate chain, groupedVitals, then tagsWithZones, then
 * tagsUniquelyBelongingToZones, counts tags per zone, inverts that into zones per tag, and keeps
 * the tags seen only in chosen zones.
 */
package com.cymevex.qheart.helpers

import com.cymevex.androidsdk.model.Vital
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.util.Date

/**
 * Most fragments end in a space so they can be appended one after another into full sentences; the
 * abbreviated suffix "recently." is the exception and ends the text.
 */
val yourBloodPressureStrFull = "Your blood pressure is " // Your blood pressure is much higher
val yourBloodPressureStrAbbreviated = "Your BP is " //Your BP is much higher
val muchHigherStr = "much higher "
val bitHigherStr = "a bit higher "
val sameStr = "about the same "
val bitLowerStr = "a bit lower "
val muchLowerStr = "much lower "
val lowZoneStr = "Low "
val variationStr = "The change in your average blood pressure zone might just be natural variation. "
val thisWeekComparedStr = "this week compared to last week. "
val thisMonthComparedStr = "this month compared to last month. "
val thisWeekBetterStr = "See if you can make this week better. "
val thisMonthBetterStr = "See if you can make this month better. "
val thisWeekTrackStr = "But you can get back on track this week. "
val thisMonthTrackStr = "But you can get back on track this month. "
val yourBloodPressureHasBecomeStr = "Your blood pressure has become "
val yourBloodPressureRemainsStr = "Your blood pressure remains "
val dangerouslyHighStr = "dangerously high. "
val callDoctorStr = "Call your doctor immediately. "
val niceWorkStr = "Nice work! "
val keepItUpStr = "Keep it up. "
val amazingStr = "Amazing! "
val zoneStr = "zone. "
val zoneUpFromStr = "zone, up from "
val zoneDownFromStr = "zone, down from "
val seemToHaveStr = "You seem to have dropped into the "
val ofYourReadingsStr = "of your readings were in the "
val yourReadings7DaysBeforeStr = "of your readings in the 7 days before. "
val yourReadings30DaysBeforeStr = "of your readings in the 30 days before. "
val unchanged7DaysBeforeStr = "unchanged from the 7 days before. "
val unchanged30DaysBeforeStr = "unchanged from the 30 days before. "
val defaultSuffixFull = "in your last week of readings compared to your all-time average. "
val defaultSuffixAbbreviated = "recently."



// A large change is 10 systolic or 5 diastolic, a slight change 5 systolic or 3 diastolic.
fun getBPVariation(now: Pair<Double, Double>, prev: Pair<Double, Double>): BPVariation {
    // Both pairs are (systolic, diastolic), and the !! throws if findBpRange returns null for
    // either one.
    val nowRange = findBpRange(now.first, now.second)!!
    val prevRange = findBpRange(prev.first, prev.second)!!

    // Positive differences mean the current value is higher than the previous one.
    val sysDiff = (now.first - prev.first)
    val diaDiff = (now.second - prev.second)

    // The tests run in order and the first match wins, so a rise in either component beats a fall
    // in the other: systolic +12 with diastolic -8 is classed as an increase.
    if (sysDiff >= 10 || diaDiff >= 5) {
        return if (nowRange != prevRange) {
            if (nowRange == BPRange.hypertensiveCrisis) {
                BPVariation.IncreasedToDanger
            } else {
                BPVariation.IncreasedCrossedZones
            }
        } else {
            BPVariation.IncreasedSameZone
        }
    } else if (sysDiff >= 5 || diaDiff >= 3) {
        return if (nowRange != prevRange) {
            if (nowRange == BPRange.hypertensiveCrisis) {
                BPVariation.IncreasedSlightlyToDanger
            } else {
                BPVariation.IncreasedSlightlyCrossedZones
            }
        } else {
            BPVariation.IncreasedSlightlySameZone
        }
    } else if ((sysDiff > -5 && sysDiff < 5) && (diaDiff < 3 && diaDiff > -3)) {
        return if (nowRange != prevRange) {
            if (nowRange == BPRange.hypertensiveCrisis) {
                BPVariation.SameDanger
            } else {
                BPVariation.SameCrossedZones
            }
        } else {
            if (nowRange == BPRange.hypertensiveCrisis) {
                BPVariation.SameDanger
            } else {
                BPVariation.SameSameZone
            }
        }
    } else if (sysDiff <= -10 || diaDiff <= -5) {
        return if (nowRange != prevRange) {
            if (nowRange == BPRange.low) {
                // A drop into the low zone is split three ways: at or below 85/55 gives
                // DecreasedLowZone; otherwise a previous elevated zone gives FromElevated;
                // otherwise Barely. For example, now (88, 58) in low with prev in stage one gives
                // DecreasedLowZoneFromElevated.
                if (!(now.first > 85) && !(now.second > 55)) {
                    BPVariation.DecreasedLowZone
                } else if (listOf(BPRange.preHypertension, BPRange.hypertensionStageOne, BPRange.hypertensionStageTwo, BPRange.hypertensiveCrisis).contains(prevRange)) {
                    BPVariation.DecreasedLowZoneFromElevated
                } else {
                    BPVariation.DecreasedLowZoneBarely
                }
            } else {
                BPVariation.DecreasedCrossedZones
            }
        } else {
            BPVariation.DecreasedSameZone
        }
    } else {
        // The remaining case is a slight fall: systolic down more than 5 but less than 10, or
        // diastolic down more than 3 but less than 5, with no rise that matched above; for example
        // systolic -6 with diastolic 0.
        return if (nowRange != prevRange) {
            if (nowRange == BPRange.low) {
                BPVariation.DecreasedSilghtlyToLowZone
            } else {
                BPVariation.DecreasedSlightlyCrossedZones
            }
        } else {
            BPVariation.DecreasedSlightlySameZone
        }
    }
}


/**
 * With no prev, only the zone of now is reported and abbreviated has no effect; with prev, the
 * text depends on the BPVariation and on summaryRange.
 */
fun getSummaryText(now: Pair<Double, Double>, prev: Pair<Double, Double>? = null, summaryRange: BPSummaryRange? = null, abbreviated: Boolean = false): String {
    var str = ""

    if (prev == null) {
        val nowRange = findBpRange(now.first, now.second)!!
        // A null summaryRange adds no opening, so the text is only the zone phrase.
        when (summaryRange) {
            BPSummaryRange.SevenDays -> {
                str += "Your average blood pressure this week is in the "
            }
            BPSummaryRange.ThirtyDays -> {
                str += "Your average blood pressure this month is in the "
            }
            BPSummaryRange.NinetyDays -> {
                str += "Your average blood pressure for the last 90 days is in the "
            }
            BPSummaryRange.AllTime -> {
                str += "Your all time average blood pressure is in the "
            }
            else -> {}
        }
        // The zone's desc is lower-cased to fit into the sentence, for example "... is in the low
        // zone."
        str += "${nowRange.desc.toLowerCase()} zone."
        return str
    }

    val variation = getBPVariation(now, prev)
    val defaultSuffix: String
    val yourBloodPressureStr: String

    // Abbreviated mode swaps in the shorter subject and the "recently." suffix. Below it also
    // drops the extra sentences: call-your-doctor, the praise and the natural-variation note.
    if (abbreviated) {
        defaultSuffix = defaultSuffixAbbreviated
        yourBloodPressureStr = yourBloodPressureStrAbbreviated
    } else {
        defaultSuffix = defaultSuffixFull
        yourBloodPressureStr = yourBloodPressureStrFull
    }

    // Every value getBPVariation can return has a branch here. For example, full text with
    // SevenDays and IncreasedSameZone gives "Your blood pressure is much higher this week compared
    // to last week. See if you can make this week better. ".
    when (variation) {
        BPVariation.IncreasedCrossedZones, BPVariation.IncreasedSameZone -> {
            str += yourBloodPressureStr
            str += muchHigherStr
            // Any range other than SevenDays, including NinetyDays and AllTime, gets the month
            // wording; only a null range falls back to defaultSuffix.
            if (summaryRange != null) {
                if (summaryRange == BPSummaryRange.SevenDays) {
                    str += thisWeekComparedStr
                    str += thisWeekBetterStr
                } else {
                    str += thisMonthComparedStr
                    str += thisMonthBetterStr
                }
            } else {
                str += defaultSuffix
            }
        }
        BPVariation.IncreasedSlightlyCrossedZones, BPVariation.IncreasedSlightlySameZone -> {
            str += yourBloodPressureStr
            str += bitHigherStr
            if (summaryRange != null) {
                if (summaryRange == BPSummaryRange.SevenDays) {
                    str += thisWeekComparedStr
                    str += thisWeekTrackStr
                } else {
                    str += thisMonthComparedStr
                    str += thisMonthTrackStr
                }
            } else {
                str += defaultSuffix
            }
        }
        // The danger branches ignore summaryRange entirely and give no time comparison.
        BPVariation.IncreasedToDanger, BPVariation.IncreasedSlightlyToDanger -> {
            str += yourBloodPressureHasBecomeStr
            str += dangerouslyHighStr
            if (!abbreviated) str += callDoctorStr
        }
        BPVariation.SameSameZone -> {
            str += yourBloodPressureStr
            str += sameStr
            if (summaryRange != null) {
                if (summaryRange == BPSummaryRange.SevenDays) {
                    str += thisWeekComparedStr
                } else {
                    str += thisMonthComparedStr
                }
            } else {
                str += defaultSuffix
            }
        }
        // Here the averages barely moved but the zone changed, so the full text adds the note that
        // the change may be natural variation.
        BPVariation.SameCrossedZones -> {
            str += yourBloodPressureStr
            str += sameStr
            if (summaryRange != null) {
                if (summaryRange == BPSummaryRange.SevenDays) {
                    str += thisWeekComparedStr
                } else {
                    str += thisMonthComparedStr
                }
            } else {
                str += defaultSuffix
            }
            if (!abbreviated) str += variationStr
        }
        BPVariation.SameDanger -> {
            str += yourBloodPressureRemainsStr
            str += dangerouslyHighStr
            if (!abbreviated) str += callDoctorStr
        }
        // Praise comes first and "Keep it up." last, and both appear only in full text.
        BPVariation.DecreasedSlightlyCrossedZones, BPVariation.DecreasedSlightlySameZone -> {
            if (!abbreviated) str += niceWorkStr
            str += yourBloodPressureStr
            str += bitLowerStr
            if (summaryRange != null) {
                if (summaryRange == BPSummaryRange.SevenDays) str += thisWeekComparedStr
                else str += thisMonthComparedStr
            } else {
                str += defaultSuffix
            }
            if (!abbreviated) str += keepItUpStr
        }
        BPVariation.DecreasedSilghtlyToLowZone -> {
            if (!abbreviated) str += niceWorkStr
            str += yourBloodPressureStr
            str += bitLowerStr
            if (summaryRange != null) {
                if (summaryRange == BPSummaryRange.SevenDays) str += thisWeekComparedStr
                else str += thisMonthComparedStr
            } else {
                str += defaultSuffix
            }
            if (!abbreviated) str += variationStr
        }
        BPVariation.DecreasedCrossedZones, BPVariation.DecreasedSameZone -> {
            if (!abbreviated) str += amazingStr
            str += yourBloodPressureStr
            str += muchLowerStr
            if (summaryRange != null) {
                if (summaryRange == BPSummaryRange.SevenDays) str += thisWeekComparedStr
                else str += thisMonthComparedStr
            } else {
                str += defaultSuffix
            }
        }
        // Both of these drops into the low zone add a sentence naming the Low zone when not
        // abbreviated; the Barely case below adds the variation note instead.
        BPVariation.DecreasedLowZoneFromElevated, BPVariation.DecreasedLowZone -> {
            str += yourBloodPressureStr
            str += muchLowerStr
            if (summaryRange != null) {
                if (summaryRange == BPSummaryRange.SevenDays) str += thisWeekComparedStr
                else str += thisMonthComparedStr
            } else {
                str += defaultSuffix
            }
            if (!abbreviated) {
                str += seemToHaveStr
                str += lowZoneStr
                str += zoneStr
            }
        }
        BPVariation.DecreasedLowZoneBarely -> {
            str += yourBloodPressureStr
            str += muchLowerStr
            if (summaryRange != null) {
                if (summaryRange == BPSummaryRange.SevenDays) str += thisWeekComparedStr
                else str += thisMonthComparedStr
            } else {
                str += defaultSuffix
            }
            if (!abbreviated) str += variationStr
        }
    }
    return str
}

/**
 * Only vitals that findBpRange places in a zone and that carry a non-null tags list are counted.
 * Freeform-category tags and "None" descriptions are skipped, and the descriptions are counted per
 * zone.
 */
fun groupedVitals(vitalsOfInterest: List<Vital>): Map<BPRange, Map<String, Int>> {
    var dict : MutableMap<BPRange, MutableList<String>> = mutableMapOf()
    for (el in vitalsOfInterest) {
        val range = findBpRange(el.sys, el.dia, true)
        if (range != null) {
            el.tags?.let { allTags ->
                val tags = allTags.filter { it.category != TaggingCategory.Freeform.stringValue }
                val descriptions = tags.map {it.description}
                val tagsArray = descriptions.filter { it != "None" }
                // getOrPut creates the zone's list even when every tag was filtered out, so such a
                // zone still appears in the result, mapped to an empty count map.
                val v = dict.getOrPut(range) { mutableListOf() }
                v.addAll(tagsArray)
            }
        }
    }

    val returnDict : MutableMap<BPRange, Map<String, Int>> = mutableMapOf()
    for (item in dict) {
        // For example, the list [salt, salt, stress] becomes {salt=2, stress=1}.
        returnDict[item.key] = groupByNumberOfElements(item.value)
    }
    return returnDict
}

/**
 * Counts each distinct element, e.g. [a, b, a] gives {a=2, b=1}.
 */
fun <T> groupByNumberOfElements(elements: List<T>): Map<T, Int> = elements.groupingBy { it }.eachCount()

/**
 * Inverts the grouping into a map from tag to the zones it appeared in, dropping the counts. A tag
 * gains each zone at most once, because within a zone's map each tag is a distinct key.
 */
fun tagsWithZones(groupedVitals: Map<BPRange, Map<String, Int>>): Map<String, List<BPRange>> {
    val dict: MutableMap<String, MutableList<BPRange>> = mutableMapOf()
    for ((range, tagCounts) in groupedVitals) {
        for ((tag, tagCount) in tagCounts) {
            if (dict[tag] != null) {
                dict[tag]!!.add(range)
            } else {
                dict[tag] = mutableListOf(range)
            }
        }
    }
    return dict
}

/**
 * Keeps the tags whose zones all lie inside zones. If salt maps to [low, preHypertension], then
 * zones [low] excludes it and [low, preHypertension] keeps it. Extra entries in zones do not
 * matter.
 */
fun tagsUniquelyBelongingToZones(zones: List<BPRange>, tagsWithZones:Map<String, List<BPRange>>): List<String> {
    val result: MutableList<String> = mutableListOf()
    for ((k, v) in tagsWithZones) {
        if (v.subtract(zones).size == 0) result.add(k)
    }
    return result
}



fun vitalsOfInterestFromRange(summaryRange: BPSummaryRange): Pair<List<Vital>, List<Vital>?> {
    // Both window starts are derived from the same instant, so the current and previous windows
    // line up with each other.
    val now = Date()
    val currentStartDate = summaryRange.currentStartDateFromDate(now)
    val previousStartDate = summaryRange.previousStartDateFromDate(now)
    return vitalsOfInterestForDate(now, currentStartDate, previousStartDate)
}

/**
 * By default the previous window ends one millisecond before currentStartDate, so the two windows
 * do not share that instant.
 */
fun vitalsOfInterestForDate(now: Date, currentStartDate: Date, previousStartDate: Date? = null, previousEndDate: Date = currentStartDate.dateWithMillisecondsAdded(-1)): Pair<List<Vital>, List<Vital>?> {
    val datePredicate = { vital: Vital -> vital.takenDate }
    // Every Vital row is loaded in a single query and then filtered in memory; both windows filter
    // this same list by takenDate.
    val allVitals = SQLite.select().from(Vital::class.java).queryList()
    val curr: List<Vital> = modelsWithDatePredicate(allVitals, datePredicate, currentStartDate, now)
    val prev: List<Vital>?
    if (previousStartDate != null) {
        prev = modelsWithDatePredicate(allVitals, datePredicate, previousStartDate, previousEndDate)
    } else {
        prev = null
    }
    return Pair(curr, prev)
}
