package com.cymevex.qheart.helpers

import java.util.Date

/**
 * This enum includes information about the range of readings used for the summary screen, and how
 * they are divided.
 *
 * @property stringValue A string associated with the enum.
 */
enum class BPSummaryRange(val stringValue: String) {
    /**
     * The last seven days.
     */
    SevenDays("Last 7 days") {
        override fun ringLabels(): Pair<String, String> = Pair("This Week's Average", "Last Week's Average")
        // The previous window starts twice the span back: 14 days before date, then 7 days before
        // date for the current one.
        override fun currentStartDateFromDate(date: Date): Date = date.dateWithDaysAdded(-7)
        override fun previousStartDateFromDate(date: Date): Date = date.dateWithDaysAdded(-14)
    },
    /**
     * The last thirty days.
     */
    ThirtyDays("Last 30 days") {
        override fun ringLabels(): Pair<String, String> = Pair("This Month's Average", "Last Month's Average")
        override fun currentStartDateFromDate(date: Date): Date = date.dateWithDaysAdded(-30)
        override fun previousStartDateFromDate(date: Date): Date = date.dateWithDaysAdded(-60)
    },
    /**
     * The last ninety days.
     */
    NinetyDays("Last 90 days") {
        override fun ringLabels(): Pair<String, String> = Pair("90 Day Average", "")
        override fun currentStartDateFromDate(date: Date): Date = date.dateWithDaysAdded(-90)
        // No previous window, so callers get null here and the second ring label is empty.
        override fun previousStartDateFromDate(date: Date): Date? = null
    },
    /**
     * All readings, since the beginning of time.
     */
    AllTime("All Time") {
        override fun ringLabels(): Pair<String, String> = Pair("Average of All Readings", "")
        // distantPast() stands for an unbounded start, so the date argument is ignored.
        override fun currentStartDateFromDate(date: Date): Date = distantPast()
        override fun previousStartDateFromDate(date: Date): Date? = null
    };

    /**
     * First is the current window's label, second the previous one's, which is empty when
     * previousStartDateFromDate returns null.
     */
    abstract fun ringLabels(): Pair<String, String>
    abstract fun currentStartDateFromDate(date: Date): Date
    abstract fun previousStartDateFromDate(date: Date): Date?
}
