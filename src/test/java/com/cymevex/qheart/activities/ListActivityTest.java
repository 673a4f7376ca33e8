/*
 * A Robolectric test of the readings list opened from the drawer. Four readings are saved out of
 * order around the start of today. The test expects a date label before each day's group and the
 * readings newest first, and expects the rendered rows to show zone names. It then restarts the
 * screen twice while the first load may still run and checks that the list is unchanged.
 */
package com.cymevex.qheart.activities;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cymevex.qheart.AppTestSupport;
import com.cymevex.qheart.R;
import com.cymevex.qheart.helpers.StorageHelpersKt;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The readings list from the drawer: newest first, under relative day labels, one card per reading. */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.server();
    }

    /**
     * Diastolic is fixed at 80, so only the systolic value tells the rows apart.
     */
    private static void save(double sys, Date taken) {
        AppTestSupport.saveReading(sys, 80.0, null, taken);
    }

    @Test
    public void drawerListShowsReadingsNewestFirstUnderDayLabels() throws Exception {
        AppTestSupport.signUp("Lia");
        Date today = StorageHelpersKt.getStartOfDay(new Date());
        long hour = 3600000L;
        // 100 hours before the start of today is more than four days back, so this reading gets a
        // full medium date label instead of a relative one.
        Date older = new Date(today.getTime() - 100 * hour);
        save(150, older);
        save(131, new Date(today.getTime() + 60000));
        save(140, new Date(today.getTime() - 12 * hour));
        save(132, new Date(today.getTime() + 120000));
        Activity home = AppTestSupport.launch();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_list, 0);
        ListActivity list = (ListActivity) AppTestSupport.next(home);
        RecyclerView recycler = list.findViewById(R.id.recycler_list_view);
        // The adapter is set only once the readings load, so its presence signals that the list is
        // ready.
        AppTestSupport.await(() -> recycler.getAdapter() != null);

        List<String> rows = rows(list);
        // Within today, 132 (saved at two minutes) comes before 131 (saved at one minute), so the
        // order follows the reading time, not the save order.
        assertEquals(Arrays.asList("Today", "132", "131", "Yesterday", "140",
                DateFormat.getDateInstance(DateFormat.MEDIUM).format(older), "150"), rows);
        // The recycler is given a height of 4000 so that every row is bound and its text can be
        // read by screenText.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        List<String> shown = AppTestSupport.screenText(list);
        // 132/80 shows as Elevated and 150/80 as High.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Today", "132", "Elevated", "Yesterday", "150", "High")));

        // Started again while the last load still runs: each reading is listed once
        int dialogs = ShadowDialog.getShownDialogs().size();
        list.onStart();
        list.onStart();
        // The slice is copied into a new list because subList is only a view over the shadow's
        // list.
        List<Dialog> loading = new ArrayList<>(ShadowDialog.getShownDialogs().subList(dialogs, dialogs + 2));
        AppTestSupport.await(() -> loading.stream().noneMatch(Dialog::isShowing));
        assertEquals(rows, rows(list));
    }

    private static List<String> rows(ListActivity list) {
        List<String> rows = new ArrayList<>();
        for (VitalOrDate row : list.getVitalOrDateList()) {
            // Label rows contribute their text and reading rows their systolic value as an int.
            rows.add(row.getType() == ViewType.DATE_LABEL ? row.getD() : String.valueOf(row.getV().getSys().intValue()));
        }
        return rows;
    }
}
