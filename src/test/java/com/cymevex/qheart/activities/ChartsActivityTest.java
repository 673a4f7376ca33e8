/*
 * Robolectric tests for the charts screen and for the ChartRange bucketing it uses. The first test
 * opens charts from the drawer with no readings and expects the welcome text. It then saves two
 * readings today and one fifteen days back, lays out and draws the chart off screen to read its
 * plotted points, taps today's point to list that day's cards, and switches the range to week and
 * month. The second test fixes ChartRange's truncation, stepping, labels and earliest dates
 * against set dates in the US locale.
 */
package com.cymevex.qheart.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymevex.qheart.AppTestSupport;
import com.cymevex.qheart.R;
import com.cymevex.qheart.helpers.StorageHelpersKt;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Charts from the drawer: buckets per range, averages drawn through GradientRenderer, tap-to-show cards. */
@RunWith(RobolectricTestRunner.class)
public class ChartsActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.server();
    }

    /**
     * Heart rate is null, so these readings carry only systolic and diastolic values.
     */
    private static void save(double sys, double dia, Date taken) {
        AppTestSupport.saveReading(sys, dia, null, taken);
    }

    /**
     * The screen is opened through the drawer menu item, as a user would open it, and
     * AppTestSupport.next returns the activity that the item starts.
     */
    private static ChartsActivity openCharts(Activity home) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_charts, 0);
        return (ChartsActivity) AppTestSupport.next(home);
    }

    /** The chart laid out and drawn as the screen would, through the renderers it was given. */
    private static LineChart drawnChart(ChartsActivity charts) throws Exception {
        // The chart view is added to the layout after the data loads, so the helper waits until
        // the layout holds exactly one child.
        ViewGroup layout = charts.findViewById(R.id.chart_layout);
        AppTestSupport.await(() -> layout.getChildCount() == 1);
        LineChart chart = (LineChart) layout.getChildAt(0);
        // Robolectric performs no real layout pass, so the chart is measured and placed at 800x600
        // by hand. Without a size the chart has no area onto which to map values and pixels, and
        // the tap in the first test depends on that mapping.
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        // Drawing to a bitmap runs the chart's installed renderer, the same way a real draw on
        // screen would.
        chart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        return chart;
    }

    /**
     * Each point becomes "x:y" with both parts cut to int. For example, an average of 125.5 at
     * bucket 16 reads "16:125".
     */
    private static List<String> points(LineChart chart, int set) {
        List<String> out = new ArrayList<>();
        ILineDataSet data = chart.getData().getDataSets().get(set);
        for (int i = 0; i < data.getEntryCount(); i++) {
            out.add((int) data.getEntryForIndex(i).getX() + ":" + (int) data.getEntryForIndex(i).getY());
        }
        return out;
    }

    /**
     * A down and an up at the same spot, 10 ms apart, register as a tap. Idling then lets the
     * selection handler rebuild the cards.
     */
    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.idle();
    }

    @Test
    public void chartsShowWelcomeThenDailyWeeklyMonthlyAveragesAndTapShowsThatDaysCards() throws Exception {
        AppTestSupport.signUp("Cai");
        Activity home = AppTestSupport.launch();
        ChartsActivity empty = openCharts(home);
        TextView welcome = empty.findViewById(R.id.no_readings_text_view);
        AppTestSupport.await(() -> welcome.getVisibility() == View.VISIBLE);
        assertTrue(welcome.getText().toString().contains("Welcome to Heartline Charts!"));

        // The two readings one and two minutes after the start of today fall in today's bucket.
        // The third is fifteen days earlier.
        Date today = StorageHelpersKt.getStartOfDay(new Date());
        save(120, 80, new Date(today.getTime() + 60000));
        save(131, 91, new Date(today.getTime() + 120000));
        save(150, 95, StorageHelpersKt.dateWithDaysAdded(today, -15));
        ChartsActivity charts = openCharts(home);
        LineChart chart = drawnChart(charts);
        // Reflection reads the library's private mRenderer field to prove that GradientRenderer
        // was installed. The test breaks if the library renames that field.
        Field renderer = LineChart.class.getDeclaredField("mRenderer");
        renderer.setAccessible(true);
        assertTrue(renderer.get(chart) instanceof GradientRenderer);
        // There are 16 daily buckets, one for each day from the reading fifteen days back through
        // today. DAY's own earliest date is only seven days back, so the list reaches back to the
        // oldest reading.
        assertEquals(16, charts.getVitalList().size());
        // The oldest bucket is x=1 and today is x=16. Today's systolic average is (120+131)/2 =
        // 125.5, drawn as 125, and its diastolic average is (80+91)/2 = 85.5, drawn as 85.
        assertEquals(Arrays.asList("1:150", "16:125"), points(chart, 0));
        assertEquals(Arrays.asList("1:95", "16:85"), points(chart, 1));

        // The tap point is derived from today's exact average, so it lands on the point wherever
        // the axes fall.
        MPPointD point = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelsForValues(16f, 125.5f);
        tap(chart, (float) point.x, (float) point.y);
        ViewGroup cards = charts.findViewById(R.id.selected_group_data_layout);
        // The first child is a count label, followed by one card per reading of that day in time
        // order: 120 at one minute, then 131 at two minutes.
        assertEquals(3, cards.getChildCount());
        assertEquals("2 \nREADINGS", ((TextView) cards.getChildAt(0)).getText().toString());
        assertEquals("120", ((TextView) cards.getChildAt(1).findViewById(R.id.sys_text_view)).getText().toString());
        assertEquals("131", ((TextView) cards.getChildAt(2).findViewById(R.id.sys_text_view)).getText().toString());

        Spinner range = charts.findViewById(R.id.chart_range_spinner);
        // The week range gives 7 buckets. The x positions depend on today's weekday, so only the
        // two averages are checked.
        range.setSelection(ChartRange.WEEK.ordinal());
        AppTestSupport.idle();
        chart = drawnChart(charts);
        assertEquals(7, charts.getVitalList().size());
        List<String> weeks = points(chart, 0);
        assertTrue(weeks.toString(), weeks.size() == 2 && weeks.get(0).endsWith(":150") && weeks.get(1).endsWith(":125"));
        // The month range also yields 7 buckets here.
        range.setSelection(ChartRange.MONTH.ordinal());
        AppTestSupport.idle();
        drawnChart(charts);
        assertEquals(7, charts.getVitalList().size());
    }

    @Test
    public void chartRangeTruncatesStepsAndLabelsBuckets() {
        Locale.setDefault(Locale.US); // weeks start on Sunday
        Date wednesday = new GregorianCalendar(2018, Calendar.MARCH, 7, 15, 30).getTime();
        assertEquals(new GregorianCalendar(2018, Calendar.MARCH, 7).getTime(), ChartRange.DAY.truncateFn(wednesday));
        // WEEK truncates to Monday even under the US locale, where weeks start on Sunday:
        // Wednesday March 7 maps to Monday March 5.
        assertEquals(new GregorianCalendar(2018, Calendar.MARCH, 5).getTime(), ChartRange.WEEK.truncateFn(wednesday));
        assertEquals(new GregorianCalendar(2018, Calendar.MARCH, 1).getTime(), ChartRange.MONTH.truncateFn(wednesday));
        Date sunday = new GregorianCalendar(2018, Calendar.MARCH, 11, 9, 0).getTime();
        // Sunday March 11 maps back to the Monday before it, so Sunday ends a week rather than
        // starting one.
        assertEquals(new GregorianCalendar(2018, Calendar.MARCH, 5).getTime(), ChartRange.WEEK.truncateFn(sunday));
        Calendar earliest = Calendar.getInstance();
        earliest.setTime(ChartRange.WEEK.getEarliestDate());
        // The difference is divided by a day in milliseconds and rounded, so a daylight-saving
        // hour does not shift the count. The 42 to 48 day window allows for today's weekday when
        // the range goes back to a Monday.
        long daysBack = Math.round((StorageHelpersKt.getStartOfDay(new Date()).getTime() - earliest.getTimeInMillis()) / 86400000.0);
        assertEquals(Calendar.MONDAY, earliest.get(Calendar.DAY_OF_WEEK));
        assertTrue(String.valueOf(daysBack), daysBack >= 42 && daysBack <= 48);
        // Stepping a month from January 31 lands on February 28, the last day of February 2018,
        // instead of spilling into March.
        assertEquals(new GregorianCalendar(2018, Calendar.FEBRUARY, 28).getTime(),
                ChartRange.MONTH.nextDate(new GregorianCalendar(2018, Calendar.JANUARY, 31).getTime()));
        assertEquals(new GregorianCalendar(2018, Calendar.MARCH, 12).getTime(),
                ChartRange.WEEK.nextDate(new GregorianCalendar(2018, Calendar.MARCH, 5).getTime()));
        assertEquals("Mar 7", ChartRange.DAY.formatDateToString(wednesday));
        assertEquals("Mar 5-11", ChartRange.WEEK.formatDateToString(new GregorianCalendar(2018, Calendar.MARCH, 5).getTime()));
        // A week label repeats the month only when the week crosses into a new month.
        assertEquals("Jan 29-Feb 4", ChartRange.WEEK.formatDateToString(new GregorianCalendar(2018, Calendar.JANUARY, 29).getTime()));
        assertEquals("Mar", ChartRange.MONTH.formatDateToString(wednesday));
        // DAY's earliest date is exactly seven days before the start of today.
        assertEquals(StorageHelpersKt.dateWithDaysAdded(StorageHelpersKt.getStartOfDay(new Date()), -7), ChartRange.DAY.getEarliestDate());
    }
}
