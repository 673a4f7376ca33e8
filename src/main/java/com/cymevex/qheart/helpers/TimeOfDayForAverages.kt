/*
 * Four windows of the day, each a span of whole hours, plus a check that places a date's hour,
 * seen in a given offset, into a window. dateIsInWindow shifts the device-zone hour by the gap
 * between the device offset and the requested one, wraps the result into 0 to 24, then tests it
 * against the window.
 */
package com.cymevex.qheart.helpers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

enum class TimeOfDayForAverages {
    Morning,
    Afternoon,
    Evening,
    Night;

    val epochDate: Date = Date(0)
    val hoursRange: Pair<Int, Int>
        get() = when (this) {
            Morning -> Pair(6, 11)
            Afternoon -> Pair(12, 17)
            Evening -> Pair(18, 23)
            // Since h2 is below h1, the wrapping branch applies, and as the hour is always under
            // 24, only hours from 0 up to before 6 match.
            Night -> Pair(24, 5)
        }

    fun dateIsInWindow(date: Date, timeZoneHoursOffset: Double): Boolean {
        // The "Z" pattern yields the device zone's offset on that date, e.g. "+0530".
        val f = SimpleDateFormat("Z")
        val serverOffsetString = f.format(date)
        val serverOffsetSeconds = secondsOffsetFromServerTimeZoneString(serverOffsetString)
        if (serverOffsetSeconds != null) {
            val serverOffsetHours = serverOffsetSeconds / 3600
            val offsetHours = serverOffsetHours - timeZoneHoursOffset
            val c = GregorianCalendar()
            c.time = date
            // Example: device offset 0 and target -5 give offsetHours 5, so calendar hour 14
            // becomes 9, which falls in Morning.
            var hourOfDay = c.get(Calendar.HOUR_OF_DAY).toDouble() - offsetHours
            if (hourOfDay < 0) {
                hourOfDay += 24
            } else if (hourOfDay >= 24) {
                hourOfDay -= 24
            }
            val h1 = hoursRange.first
            val h2 = hoursRange.second
            if (h2 > h1) {
                // Whole hours h1 through h2, so a half-hour zone's 11.5 is still in 6..11.
                if (hourOfDay >= h1 && hourOfDay < h2 + 1) {
                    return true
                }
            } else {
                // Range wraps around midnight
                if (hourOfDay >= h1 || hourOfDay < h2 + 1) {
                    return true
                }
            }
        }
        return false
    }
}
