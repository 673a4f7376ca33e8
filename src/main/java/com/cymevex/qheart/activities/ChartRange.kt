/*
 * Buckets chart dates by day, Monday-start week or month, and does the date arithmetic for each
 * bucket. truncateFn snaps a date to the start of its bucket, nextDate advances one bucket, and
 * earliestDate gives the oldest bucket start, so bucket starts can be stepped forward from it.
 * formatDateToString labels a bucket start with US English month abbreviations, and the arithmetic
 * uses the default calendar and time zone.
 */
package com.cymevex.qheart.activities

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

enum class ChartRange {
    DAY, WEEK, MONTH;

    fun formatDateToString(date: Date): String {
        val monthFormat = SimpleDateFormat("MMM", Locale.US)
        val dayFormat = SimpleDateFormat("d", Locale.US)
        val title: String
        if (this == DAY) {
            title = monthFormat.format(date) + " " + dayFormat.format(date)
        } else if (this == WEEK) {
            val startMonth = monthFormat.format(date)
            val c = Calendar.getInstance()
            c.time = date
            c.add(Calendar.DATE, 6)
            val endMonth = monthFormat.format(c.time)
            // The week label covers the start day plus six days, so Jan 29 gives "Jan 29-Feb 4"
            // and Mar 4 gives "Mar 4-10".
            title = if (startMonth == endMonth) startMonth + " " + dayFormat.format(date) + "-" + dayFormat.format(c.time) else startMonth + " " + dayFormat.format(date) + "-" + endMonth + " " + dayFormat.format(c.time)
        } else {
            title = monthFormat.format(date)
        }
        return title
    }

    fun truncateFn(date: Date): Date {
        //beginning of whatever range
        val c = Calendar.getInstance()
        c.time = date
        // Clearing the time fields first means DAY returns midnight of the same date.
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        if (this == DAY) {

        } else if (this == WEEK) {
            // With Monday as the first day of the week, setting DAY_OF_WEEK moves the date back to
            // that week's Monday, so Sunday Mar 10 becomes Monday Mar 4.
            c.firstDayOfWeek = Calendar.MONDAY
            c[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        } else if (this == MONTH) {
            c[Calendar.DATE] = 1
        }
        return c.time
    }

    fun nextDate(date: Date): Date {
        val c = Calendar.getInstance()
        c.time = date
        if (this == DAY) {
            c.add(Calendar.DATE, 1)
        } else if (this == WEEK) {
            c.add(Calendar.WEEK_OF_YEAR, 1)
        } else if (this == MONTH) {
            c.add(Calendar.MONTH, 1)
        }
        return c.time
    }

    val earliestDate: Date get() {
        //beginning of whatever range
        val c = Calendar.getInstance()
        c.time = Date()
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        // DAY goes back to midnight seven days ago, WEEK to the Monday six weeks before this
        // week's, and MONTH to the first day of the month six months back.
        if (this == DAY) {
            c.add(Calendar.DATE, -7)
        } else if (this == WEEK) {
            c.firstDayOfWeek = Calendar.MONDAY
            c[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
            c.add(Calendar.WEEK_OF_YEAR, -6)
        } else if (this == MONTH) {
            c[Calendar.DATE] = 1
            c.add(Calendar.MONTH, -6)
        }
        return c.time
    }
}
