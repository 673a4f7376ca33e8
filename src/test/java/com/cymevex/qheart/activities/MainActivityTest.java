/*
 * A Robolectric test of the signed-in home screen. It first expects placeholder values, a dark
 * gray ring and the challenge prompt. It then saves two readings a day apart, relaunches, and
 * expects the newer reading with its zone name and zone colour on both the ring and the label. The
 * drawer prompt text is used as the sign that loading has finished.
 */
package com.cymevex.qheart.activities;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.cymevex.qheart.AppTestSupport;
import com.cymevex.qheart.R;
import com.cymevex.qheart.helpers.BPRange;
import com.cymevex.qheart.helpers.StorageHelpersKt;
import com.cymevex.qheart.views.RingView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The signed-in home screen: placeholders, then the latest reading, its zone and the challenge prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.server();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The values are read in the order systolic, diastolic, heart rate, zone and date.
     */
    private static List<String> reading(Activity home) {
        return Arrays.asList(text(home, R.id.sys_text_view), text(home, R.id.dia_text_view), text(home, R.id.hr_text_view),
                text(home, R.id.zone_text_view), text(home, R.id.date_text_view));
    }

    private static void save(double sys, double dia, double hr, Date taken) {
        AppTestSupport.saveReading(sys, dia, hr, taken);
    }

    @Test
    public void homeShowsPlaceholdersThenLatestReadingWithZoneRingAndChallengePrompt() throws Exception {
        AppTestSupport.signUp("Hal");
        Activity home = AppTestSupport.launch();
        AppTestSupport.await(() -> "Tap here for a challenge...".equals(text(home, R.id.drawer_text_view)));
        // Each placeholder has its own dash count, and the zone label is empty until a reading
        // exists.
        assertEquals(Arrays.asList("--", "---", "--", "", "-"), reading(home));
        assertEquals(Color.DKGRAY, ((RingView) home.findViewById(R.id.ring_view)).getColor());

        Date yesterday = StorageHelpersKt.dateWithDaysAdded(new Date(), -1);
        // The older reading is higher, so the screen must pick the reading by time rather than by
        // value.
        save(170, 105, 80, StorageHelpersKt.dateWithDaysAdded(yesterday, -1));
        // 145.6 is expected to show as "145": the value is cut, not rounded.
        save(145.6, 92, 71, yesterday);
        // A fresh launch is needed for the home screen to load the newly saved readings.
        Activity again = AppTestSupport.launch();
        AppTestSupport.await(() -> "145".equals(text(again, R.id.sys_text_view)));
        String time = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(yesterday);
        // 145/92 falls in the zone named "High", and its date shows as "Yesterday" followed by the
        // time.
        assertEquals(Arrays.asList("145", "92", "71", "High", "Yesterday, " + time), reading(again));
        assertEquals(BPRange.hypertensionStageOne.getColor(), ((RingView) again.findViewById(R.id.ring_view)).getColor());
        assertEquals(BPRange.hypertensionStageOne.getColor(), ((TextView) again.findViewById(R.id.zone_text_view)).getCurrentTextColor());
        AppTestSupport.await(() -> "Tap here for a challenge...".equals(text(again, R.id.drawer_text_view)));
    }
}
