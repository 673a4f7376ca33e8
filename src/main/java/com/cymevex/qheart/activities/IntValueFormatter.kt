/*
 * Formats chart values as whole numbers; toInt truncates toward zero, so 2.9 shows as 2 and -2.9
 * as -2.
 */
package com.cymevex.qheart.activities

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

class IntValueFormatter : ValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return value.toInt().toString()
    }
}
