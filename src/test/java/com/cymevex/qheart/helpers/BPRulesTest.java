/*
 * Pins down how readings are sorted into blood-pressure zones and which summary sentence is
 * produced, by calling the Kotlin helpers through two thin wrappers and comparing the zone or the
 * exact string. Zone cases probe the values either side of each cutoff, and readings whose
 * systolic and diastolic fall in different zones. Summary cases pair a current average with a
 * previous one, or with none, under a range that may be null and a short or full wording, and
 * check that the wording follows both the change and the zone.
 */
package com.cymevex.qheart.helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;

/** The zone and summary-text rules the home, list, charts, summary and notification jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BPRulesTest {
    /**
     * Fixes findBpRange's third flag to false, so every zone assertion except the one that passes
     * true directly uses that mode.
     */
    private static BPRange zone(double sys, double dia) {
        return ActivityHelpersKt.findBpRange(sys, dia, false);
    }

    /**
     * Boxes the four doubles into Kotlin Pairs; cases that need a null previous average call
     * getSummaryText directly instead.
     */
    private static String text(double sys, double dia, double prevSys, double prevDia, BPSummaryRange range, boolean abbreviated) {
        return SummaryHelpersKt.getSummaryText(new Pair<>(sys, dia), new Pair<>(prevSys, prevDia), range, abbreviated);
    }

    @Test
    public void findBpRangeTakesTheHigherRankedSideAndANormalSideNeverDecides() {
        // 119.9/79.9 stays normal, while 120 systolic alone or 85 diastolic alone is enough to
        // lift a reading to preHypertension.
        assertEquals(BPRange.normal, zone(119.9, 79.9));
        assertEquals(BPRange.preHypertension, zone(120, 70));
        assertEquals(BPRange.preHypertension, zone(110, 85));
        // 125/95 is elevated by systolic but stage one by diastolic, and stage one is returned, so
        // the worse side decides.
        assertEquals(BPRange.hypertensionStageOne, zone(125, 95));
        assertEquals(BPRange.hypertensionStageOne, zone(140, 60));
        // 180/100 is still stage two; systolic 181 or diastolic 111 reaches crisis.
        assertEquals(BPRange.hypertensionStageTwo, zone(180, 100));
        assertEquals(BPRange.hypertensiveCrisis, zone(181, 80));
        assertEquals(BPRange.hypertensiveCrisis, zone(150, 111));
        // With the flag set, 200/120 reports stage two rather than crisis.
        assertEquals(BPRange.hypertensionStageTwo, ActivityHelpersKt.findBpRange(200, 120, true));
        // Low ranks above optimal, below elevated
        assertEquals(BPRange.low, zone(85, 70));
        assertEquals(BPRange.low, zone(100, 55));
        assertEquals(BPRange.preHypertension, zone(125, 55));
        assertEquals(BPRange.hypertensionStageOne, zone(85, 95));
        // Stage one's short label is "High".
        assertEquals("High", BPRange.hypertensionStageOne.zoneLabel());
    }

    @Test
    public void summaryTextComparesAveragesByZoneAndRange() {
        // With no previous average, the sentence names the zone of the current average, and the
        // range picks the wording: "this week" for SevenDays, "all time" for AllTime.
        assertEquals("Your average blood pressure this week is in the optimal zone.",
                SummaryHelpersKt.getSummaryText(new Pair<>(115.0, 75.0), null, BPSummaryRange.SevenDays, false));
        assertEquals("Your all time average blood pressure is in the elevated zone.",
                SummaryHelpersKt.getSummaryText(new Pair<>(125.0, 75.0), null, BPSummaryRange.AllTime, false));
        // The size of the change picks the wording: 115/75 to 140/88 is "much higher", 120/75 to
        // 126/76 is "a bit higher", 118/77 to 121/78 is "about the same" even though the zone
        // moves from optimal to elevated.
        assertEquals("Your blood pressure is much higher this week compared to last week. See if you can make this week better. ",
                text(140, 88, 115, 75, BPSummaryRange.SevenDays, false));
        assertEquals("Your blood pressure is a bit higher this month compared to last month. But you can get back on track this month. ",
                text(126, 76, 120, 75, BPSummaryRange.ThirtyDays, false));
        assertEquals("Your blood pressure is about the same this week compared to last week. The change in your average blood pressure zone might just be natural variation. ",
                text(121, 78, 118, 77, BPSummaryRange.SevenDays, false));
        // Entering crisis (150/95 to 190/100) replaces the comparison wording with a
        // call-the-doctor line; staying in crisis has its own short line.
        assertEquals("Your blood pressure has become dangerously high. Call your doctor immediately. ",
                text(190, 100, 150, 95, BPSummaryRange.SevenDays, false));
        assertEquals("Your blood pressure remains dangerously high. ", text(190, 115, 188, 114, null, true));
        // With a null range, the full wording compares the last week of readings with the all-time
        // average.
        assertEquals("Amazing! Your blood pressure is much lower in your last week of readings compared to your all-time average. ",
                text(125, 80, 145, 92, null, false));
        assertEquals("Nice work! Your blood pressure is a bit lower this week compared to last week. Keep it up. ",
                text(130, 84, 136, 88, BPSummaryRange.SevenDays, false));
        // The short form gives the same sentence for a drop into Low (118/76 to 84/54) and for a
        // plain systolic drop (135 to 121).
        assertEquals("Your BP is much lower recently.", text(84, 54, 118, 76, null, true));
        assertEquals("Your BP is much lower recently.", text(121, 70, 135, 70, null, true));
        // The full form of the drop into Low adds a note naming the Low zone.
        assertEquals("Your blood pressure is much lower this week compared to last week. You seem to have dropped into the Low zone. ",
                text(84, 54, 118, 76, BPSummaryRange.SevenDays, false));
    }
}
