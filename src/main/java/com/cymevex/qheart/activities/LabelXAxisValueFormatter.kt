/*
 * Turns x-axis positions into date labels: position 1 reads the first vital, and 2.7 truncates to
 * 2 and reads the second. Each element's range formats its own date.
 */
package com.cymevex.qheart.activities

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.AxisValueFormatter

class LabelXAxisValueFormatter(val vitals: List<ChartsActivity.VitalHolderElement>) : AxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val h = vitals[value.toInt() - 1]
        return h.range.formatDateToString(h.date)
    }

    override fun getDecimalDigits(): Int {
        return 0
    }
}
