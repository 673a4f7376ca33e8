/*
 * Robolectric test of the summary screen. It seeds three readings at fixed day offsets, opens the
 * screen from the drawer and reads the ring, comparison and labels-by-zone views. It then switches
 * the range spinner to all time and checks the recomputed values. The save, texts and labels
 * helpers turn those views into plain strings, so each assertion compares lists.
 */
package com.cymevex.qheart.activities;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymevex.qheart.AppTestSupport;
import com.cymevex.qheart.R;
import com.cymevex.qheart.helpers.BPSummaryRange;
import com.cymevex.qheart.helpers.StorageHelpersKt;
import com.doodle.android.chips.ChipsView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The summary screen from the drawer: averages, counts, comparison text and labels by zone per range. */
@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.server();
    }

    private static void save(double sys, double dia, int daysAgo, String... tags) {
        // Dates each reading daysAgo days before now by passing the negated count; the null
        // argument is left empty for every reading here.
        AppTestSupport.saveReading(sys, dia, null, StorageHelpersKt.dateWithDaysAdded(new Date(), -daysAgo), tags);
    }

    private static List<String> texts(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(((TextView) a.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The chips of a zone's labels row, or none when its "no tags" text is shown instead. */
    private static List<String> labels(Activity a, int zoneRow) {
        View row = a.findViewById(zoneRow);
        List<String> out = new ArrayList<>();
        // Returns the empty list as soon as the no-tags text shows, without reading the chips.
        if (row.findViewById(R.id.no_tags_text_view).getVisibility() == View.VISIBLE) {
            return out;
        }
        for (ChipsView.Chip chip : ((ChipsView) row.findViewById(R.id.labels_by_zone_chips_view)).getChips()) {
            out.add(chip.getTag().getDisplayName());
        }
        return out;
    }

    @Test
    public void summaryShowsAveragesComparisonAndLabelsByZoneForTheChosenRange() throws Exception {
        AppTestSupport.signUp("Sue");
        // Two readings fall in this week and the one ten days back counts as last week's, which is
        // what the two rings compare.
        save(135, 85, 2, "Work");
        save(145, 92, 1, "Work", "Commute");
        save(115, 75, 10, "Home");
        Activity home = AppTestSupport.launch();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_summary, 0);
        Activity summary = AppTestSupport.next(home);

        // Averages drop the fraction. Systolic is (135 + 145) / 2 = 140, and diastolic is (85 +
        // 92) / 2 = 88.5, shown as 88.
        assertEquals(Arrays.asList("This Week's Average", "(2 Readings)", "140", "88", "High"), texts(summary,
                R.id.ring_title_text_view, R.id.readings_count_text_view, R.id.sys_text_view, R.id.dia_text_view, R.id.zone_text_view));
        assertEquals(Arrays.asList("Last Week's Average", "(1 Readings)", "115", "75", "Optimal"), texts(summary,
                R.id.left_ring_title_text_view, R.id.left_readings_count_text_view, R.id.left_sys_text_view,
                R.id.left_dia_text_view, R.id.left_zone_text_view));
        assertEquals("Your blood pressure is much higher this week compared to last week. See if you can make this week better. ",
                texts(summary, R.id.summary_text_view).get(0));
        // Labels are counted per zone. 145/92 falls in High with Work and Commute, and 135/85
        // falls in Elevated with Work. The Home reading is outside this week, so Optimal has none.
        assertEquals(Arrays.asList("Work (1)", "Commute (1)"), labels(summary, R.id.high_zone));
        assertEquals(Arrays.asList("Work (1)"), labels(summary, R.id.elevated_zone));
        assertEquals(Collections.emptyList(), labels(summary, R.id.optimal_zone));
        assertEquals("High", ((TextView) summary.findViewById(R.id.high_zone).findViewById(R.id.zone_name_text_view)).getText().toString());
        assertEquals("You used commute more often in your higher readings.", texts(summary, R.id.labels_by_zone_summary_text_view).get(0));

        ((Spinner) summary.findViewById(R.id.summary_range_spinner)).setSelection(BPSummaryRange.AllTime.ordinal());
        // Lets the spinner's selection callback run before the views are read.
        AppTestSupport.idle();
        // All three readings now count. Systolic is (135 + 145 + 115) / 3 = 131.67, shown as 131,
        // and diastolic is (85 + 92 + 75) / 3 = 84.
        assertEquals(Arrays.asList("Average of All Readings", "(3 Readings)", "131", "84", "Elevated",
                "Your all time average blood pressure is in the elevated zone."), texts(summary, R.id.ring_title_text_view,
                R.id.readings_count_text_view, R.id.sys_text_view, R.id.dia_text_view, R.id.zone_text_view, R.id.summary_text_view));
        // All time has nothing to compare against, so the left ring is hidden.
        assertEquals(View.GONE, summary.findViewById(R.id.left_layout).getVisibility());
        // The Home reading is now in range, so Optimal shows its label.
        assertEquals(Arrays.asList("Home (1)"), labels(summary, R.id.optimal_zone));
    }
}
