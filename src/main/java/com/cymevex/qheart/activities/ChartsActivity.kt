/*
 * Loads the stored blood-pressure vitals asynchronously, sorts them by taken date and draws them
 * as a two-line chart that the spinner's ChartRange can regroup. The load callback fills
 * sortedVitals and calls reloadCharts, and so does each new spinner choice. reloadCharts buckets
 * the vitals into one VitalHolderElement per range step and keeps the result in vitalList. Tapping
 * a point looks up that element in vitalList and fills a horizontal row with a count header and
 * one card per reading.
 */
package com.cymevex.qheart.activities

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.CardView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cymevex.androidsdk.callback.QCallback
import com.cymevex.androidsdk.model.Vital
import com.cymevex.androidsdk.service.impl.QServiceFactory
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.averageBP
import com.cymevex.qheart.helpers.findBpRange
import com.cymevex.qheart.helpers.refreshUIFromVital
import kotlinx.android.synthetic.main.activity_charts.*
import kotlinx.android.synthetic.main.cardview_layout.view.*
import java.util.Date

class ChartsActivity : LoggableActivity(), AdapterView.OnItemSelectedListener, OnChartValueSelectedListener {

    /**
     * Label used by LoggableActivity to identify this screen.
     */
    override val loggingDescription = "Charts Screen"
    /**
     * Every loaded vital in ascending takenDate order; vitalsForChartRange relies on that order
     * for its buckets and its start date.
     */
    var sortedVitals = listOf<Vital>()


    /**
     * Last spinner position drawn; it starts at 0 to match the spinner's initial position, so the
     * first automatic selection does not trigger a second redraw.
     */
    var selectedIndex = 0
    /**
     * Chart steps from the last reloadCharts call; chart x value n maps to vitalList[n - 1].
     */
    var vitalList = listOf<VitalHolderElement>()

    /**
     * Chart callback for a cleared highlight; it empties the detail row so no stale cards stay on
     * screen.
     */
    override fun onNothingSelected() {
        selected_group_data_layout.removeAllViews()
    }

    // Groups vitals by truncated date and fills every step up to today, using empty elements for gaps.
    private fun vitalsForChartRange(range: ChartRange): List<VitalHolderElement> {
        // Insertion-ordered map; because sortedVitals is ascending, buckets come out in ascending
        // key order.
        val vitalByDate = linkedMapOf<Date, ArrayList<Vital>>()
        for (vital in sortedVitals) {
            val key = range.truncateFn(vital.takenDate)
            var bucket = vitalByDate[key]
            if (bucket == null) {
                bucket = arrayListOf<Vital>()
                vitalByDate[key] = bucket
            }
            bucket.add(vital)
        }
        val grouped = vitalByDate.map {
            VitalHolderElement(
                date = it.key,
                average = it.value.averageBP(),
                sortedVitals = it.value.sortedBy { it.takenDate },
                range = range
            )
        }

        // Starts at the range's earliestDate, or earlier at the truncated date of the oldest vital
        // when that vital predates it, so no reading is left off the left edge.
        var starting = range.earliestDate
        if (sortedVitals.size > 0 && sortedVitals[0].takenDate.before(starting)) {
            starting = range.truncateFn(sortedVitals[0].takenDate)
        }
        // The last step is the step containing now; vitals with later keys are never emitted.
        val ending = range.truncateFn(Date())
        var d = starting
        val out = arrayListOf<VitalHolderElement>()
        while (!d.after(ending)) {
            // Lookup uses Date equality, so a bucket is reused only when nextDate lands exactly on
            // a truncated key; otherwise an empty placeholder fills the step.
            var element = grouped.firstOrNull { it.date == d }
            if (element == null) {
                element = VitalHolderElement(
                    date = d,
                    average = null,
                    range = range,
                    sortedVitals = listOf()
                )
            }
            out.add(element)
            d = range.nextDate(d)
        }
        return out
    }

    /**
     * One chart step: its truncated date, the averaged (systolic, diastolic) pair or null when the
     * step has no readings, and that step's vitals.
     */
    data class VitalHolderElement(
        val date: Date,
        val average: Pair<Double, Double>?,
        val sortedVitals: List<Vital>,
        val range: ChartRange
    )

    /**
     * Fills the detail row for the tapped point; entry x values are 1-based indexes into
     * vitalList.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        selected_group_data_layout.removeAllViews()
        e?.let {
            val idx = it.x.toInt()
            val element = vitalList.get(idx - 1)
            val vitalsForDate = element.sortedVitals

            val tv = TextView(this).apply {
                // Header such as "3 \nREADINGS", or "READING" for a count of one.
                text = "${vitalsForDate.size} \n${if (vitalsForDate.size > 1) "READINGS" else "READING"}"
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                textSize = 28f
            }
            selected_group_data_layout.addView(tv)

            for (v in vitalsForDate) {
                val cv = LayoutInflater.from(this).inflate(R.layout.cardview_layout, null, false) as CardView
                // Each card gets a 30-pixel left margin so cards are spaced from the header and
                // from each other.
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT).also {
                    it.setMargins(30, 0, 0, 0)
                }
                selected_group_data_layout.addView(cv, layoutParams)
                refreshUIFromVital(v,
                    sysTextView = cv.sys_text_view,
                    diaTextView = cv.dia_text_view,
                    zoneTextView = cv.zone_text_view,
                    ringView = cv.ring_view,
                    hrTextView = cv.hr_text_view,
                    dateTextView = cv.date_text_view,
                    borderView = cv.bottom_border_view
                )
            }

            // The scroll is delayed 100 ms so it runs after the new children are laid out; it
            // resets the row to its start.
            selected_group_scroll_view.postDelayed(
                {
                    selected_group_scroll_view.fullScroll(HorizontalScrollView.FOCUS_LEFT)
                },
                100
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charts)

        // Vitals load asynchronously; the chart is first drawn only when the callback returns.
        QServiceFactory.getCrudInstance(Vital::class.java, this.applicationContext)
            .loadModels(
                Vital::class.java,
                object : QCallback<List<Vital>> {
                    override fun onResponse(response: List<Vital>) {
                        this@ChartsActivity.sortedVitals = response.sortedBy { it.takenDate }
                        reloadCharts()
                    }

                    // On failure only a log line is written, so the screen keeps its layout from
                    // setContentView and no chart is built.
                    override fun onError(code: Int, message: String) {
                        Log.e("ERROR", "VITALS LOAD FROM DATABASE FAILED : $message")
                    }
                }
            )


        // Attached after the load is started; the spinner's first callback at position 0 is
        // ignored by onItemSelected.
        chart_range_spinner.onItemSelectedListener = this
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Rebuilds the chart from scratch on each call: the old chart view is removed and a new
     * LineChart is configured and added.
     */
    private fun reloadCharts() {
        chart_layout.removeAllViews()
        // With no vitals the welcome text is shown and the method returns before any chart is
        // created.
        if (sortedVitals.count() != 0) {
            no_readings_text_view.visibility = View.GONE
        } else {
            no_readings_text_view.visibility = View.VISIBLE
            no_readings_text_view.setText("\nWelcome to Heartline Charts!\n\nStart logging your blood pressure to review your stats.\n            ")

            return
        }
        val chart = LineChart(this)

        // Spinner positions index ChartRange.values(), so the spinner entries must follow the enum
        // order.
        vitalList = vitalsForChartRange(ChartRange.values()[chart_range_spinner.selectedItemPosition])

        val sysEntryList = mutableListOf<Entry>()
        val diaEntryList = mutableListOf<Entry>()
        val valueSelectedColor = mutableListOf<Int>()
        // Steps with a null average add no entry, so gaps are skipped while x stays tied to the
        // step index; e.g. step 0 with data becomes x = 1, and empty step 1 leaves no point at x =
        // 2.
        for ((idx, vi) in vitalList.withIndex()) {
            vi.average?.let {
                sysEntryList.add(Entry((idx + 1).toFloat(), it.first.toFloat()))
                diaEntryList.add(Entry((idx + 1).toFloat(), it.second.toFloat()))
                // Circle colors line up with entries one per plotted step, taken from the BP range
                // of that step's average pair.
                valueSelectedColor.add(findBpRange(it.first, it.second)!!.color)

            }
        }


        selected_group_data_layout.removeAllViews()

        if (chart.data != null) {
            chart.clearValues()
        }
        chart.clear()

        chart.setHardwareAccelerationEnabled(false)


        chart.setDescription("")
        chart.legend.isEnabled = false
        chart.setTouchEnabled(true)
        chart.setScaleEnabled(false)
        chart.isDoubleTapToZoomEnabled = false
        chart.setPinchZoom(false)
        chart.axisLeft.setDrawLabels(false)
        chart.axisLeft.setDrawGridLines(false)
        chart.axisLeft.setDrawAxisLine(false)
        chart.axisRight.setDrawLabels(false)
        chart.axisRight.setDrawGridLines(false)
        chart.axisRight.setDrawAxisLine(false)

        chart.xAxis.setDrawAxisLine(false)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM_INSIDE
        chart.xAxis.textSize = 13f
        // The formatter receives the same vitalList the entries were built from, so labels and x
        // values share the same indexing.
        chart.xAxis.valueFormatter = LabelXAxisValueFormatter(vitalList)


        val sysDataSet = LineDataSet(sysEntryList, "Systolic").apply {
            setCircleColors(valueSelectedColor)
            circleColors
            lineWidth = 5f
            circleRadius = 11f
            circleHoleRadius = 8f
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            cubicIntensity = 2f
            setDrawCircleHole(true)
            highLightColor = Color.rgb(212, 212, 212) // Light gray

            highlightLineWidth = 3f
            setDrawHorizontalHighlightIndicator(false)
        }
        val diaDataSet = LineDataSet(diaEntryList, "Diastolic").apply {
            // Same color list as systolic, so both points at one x share one color.
            setCircleColors(valueSelectedColor)
            circleColors
            lineWidth = 5f
            circleRadius = 11f
            circleHoleRadius = 8f
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            cubicIntensity = 2f
            setDrawCircleHole(true)
            highLightColor = Color.rgb(212, 212, 212) // Light gray
            highlightLineWidth = 3f
            setDrawHorizontalHighlightIndicator(false)

        }
        sysDataSet.axisDependency = YAxis.AxisDependency.LEFT
        // Each line has its own y axis so they separate vertically: with left at -300..340 and
        // right at 0..400, an average of 120/80 sits at (120 + 300) / 640 ≈ 66% and 80 / 400 = 20%
        // of the height.
        diaDataSet.axisDependency = YAxis.AxisDependency.RIGHT

        val sets = mutableListOf<ILineDataSet>(sysDataSet, diaDataSet)
        val data = LineData(sets)
        data.apply {
            setValueTextColor(Color.BLACK)
            setValueTextSize(13f)
            setValueFormatter(IntValueFormatter())
        }
        // At most four steps are visible at once; the rest is reached by scrolling.
        chart.setVisibleXRangeMaximum(4f)
        chart.xAxis.granularity = 1f
        // Half-step padding on both sides centres the first point (x = 1) and the last (x =
        // vitalList.size) inside the axis.
        chart.xAxis.setAxisMinValue(0.5f)
        chart.xAxis.setAxisMaxValue(vitalList.size + 0.5f)

        chart.data = data

        chart.setRenderer(
            GradientRenderer(
                chart,
                chart.animator,
                chart.viewPortHandler
            )
        )
        chart.setXAxisRenderer(
            GridlineOffsetRenderer(
                chart.viewPortHandler,
                chart.xAxis,
                chart.getTransformer(YAxis.AxisDependency.LEFT)
            )
        )

        chart.data.setHighlightEnabled(true)
        chart.invalidate()
        chart.setVisibleXRangeMaximum(4f)
        // Scrolls the view, animated over 1000 ms, to the newest plotted systolic point so the
        // latest readings show first.
        val el = (sysEntryList.lastOrNull())
        if (el != null)
            chart.moveViewToAnimated(
                (el.x),
                (el.y),
                YAxis.AxisDependency.LEFT,
                1000
            )
        chart.setOnChartValueSelectedListener(this)
        chart.axisLeft.setAxisMinValue(-300f)
        chart.axisLeft.setAxisMaxValue(340f)
        chart.axisRight.setAxisMaxValue(400f)
        chart.axisRight.setAxisMinValue(0f)
        chart_layout.addView(chart, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))


    }

    override fun onNothingSelected(parent: AdapterView<*>?) { }

    /**
     * Redraws only when the position actually changes, which also skips the initial callback at
     * position 0.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position != selectedIndex) {
            selectedIndex = position
            reloadCharts()
        }
    }


}
