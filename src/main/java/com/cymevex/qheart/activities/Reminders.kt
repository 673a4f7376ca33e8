/*
 * Holds one reminder configuration, makes it Parcelable, and turns it into a two-line summary of
 * days and frequency through desc.
 */
package com.cymevex.qheart.activities

import android.os.Parcel
import android.os.Parcelable

data class Reminders(val type: String, val selection: Int, val earliestReading: String?, val latestReading: String?, val readingTimes: List<String>, val daysOfWeek: List<String>) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing only one of the
     * two orders misreads the fields.
     */
    constructor(source: Parcel): this(source.readString(), source.readInt(), source.readString(), source.readString(), source.createStringArrayList(), source.createStringArrayList())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(type)
        dest?.writeInt(selection)
        dest?.writeString(earliestReading)
        dest?.writeString(latestReading)
        dest?.writeStringList(readingTimes)
        dest?.writeStringList(daysOfWeek)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reminders> = object : Parcelable.Creator<Reminders> {
            override fun createFromParcel(source: Parcel): Reminders = Reminders(source)

            override fun newArray(size: Int): Array<Reminders?> = arrayOfNulls(size)
        }
    }

    fun desc () : String {
        val days: String = daysOfWeek.joinToString();
        // Selection codes map to frequency text; 4 and any other unlisted code give an empty
        // second line. Example: seven days with selection 2 gives "Daily\n2 Times per day", while
        // days [Mon, Wed] give "Mon, Wed" as the first line.
        val timesString = when (selection) {
            0 -> "Every Hour"
            1 -> "1 Time per day"
            2 -> "2 Times per day"
            3 -> "3 Times per day"
            5 -> "5 Times per day"
            else -> ""
        }
        return (if(daysOfWeek.count() == 7)"Daily" else days) +
                "\n" + timesString
    }
}
