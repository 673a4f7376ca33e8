/*
 * Top-level helpers that keep app state in two stores: the default SharedPreferences for flags,
 * longs and the last upload date, and a SecurePreferences file for the signed-in user's token, id,
 * email and password. User preferences live on the current user object; a write saves it locally
 * first, then sends the value to the user service on a background task using the stored id and
 * token. The date helpers provide per-thread formatters, day arithmetic, start-of-day comparison
 * through ChartRange.DAY, and "Today"/"Yesterday" labels.
 */
package com.cymevex.qheart.helpers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log
import com.cymevex.androidsdk.callback.QCallback
import com.cymevex.androidsdk.service.impl.QServiceFactory
import com.cymevex.qheart.activities.ChartRange
import com.securepreferences.SecurePreferences
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

private var securePreferencesFileName = "preferences.xml"

fun securePreferences(context: Context): SecurePreferences {
    // Each call builds a fresh SecurePreferences over the application context and the same file
    // name, so every caller reads and writes one shared store.
    return SecurePreferences(context.applicationContext, null as String?, securePreferencesFileName)
}

fun defaultPreferences(context: Context): SharedPreferences {
    return PreferenceManager.getDefaultSharedPreferences(context)
}

fun SharedPreferences.stringValueOrNull(key: String): String? {
    return if (contains(key)) getString(key, null) else null
}

fun saveBooleanToSharedPreference(context: Context, key: String, value: Boolean) {
    val sharedPref = defaultPreferences(context.applicationContext)
    with (sharedPref.edit()) {
        putBoolean(key, value)
        // commit() writes synchronously, so the value is stored before this returns, at the cost
        // of blocking the calling thread.
        commit()
    }
}

fun Context.saveLongToSharedPreference(name: String, value: Long) {
    val sharedPref = defaultPreferences(applicationContext)
    with (sharedPref.edit()) {
        putLong(name, value)
        commit()
    }
}

fun getBooleanFromSharedPreference(context: Context, key: String): Boolean {
    val sharedPref = defaultPreferences(context.applicationContext)
    // A key that was never saved reads as false.
    return sharedPref.getBoolean(key, false)
}

fun accessToken(context: Context): String? {
    return securePreferences(context.applicationContext).stringValueOrNull(UserKey.ACCESS_TOKEN_KEY.name)
}

fun userId(context: Context): String? {
    return securePreferences(context.applicationContext).stringValueOrNull(UserKey.USER_ID_KEY.name)
}

fun userEmail(context: Context): String? {
    return securePreferences(context.applicationContext).stringValueOrNull(UserKey.EMAIL_KEY.name)
}

fun userPassword(context: Context): String? {
    return securePreferences(context.applicationContext).stringValueOrNull(UserKey.PASSWORD_KEY.name)
}

fun SharedPreferences.wipe() {
    with (this.edit()) {
        // Inside with, plain this is the Editor, so the labelled this@wipe is needed to reach the
        // preferences' entries; removals are staged and applied together by the commit below.
        for (it in this@wipe.all) {
            remove(it.key)
        }
        commit()
    }
}

fun completedOnboarding(context: Context): Boolean {
    val defaultPrefs = defaultPreferences(context.applicationContext)
    // Onboarding counts as done once any long is stored under the key; -1 marks absence, so a
    // stored -1 would also read as not done.
    return defaultPrefs.getLong(LocalSettingsKey.CompletedOnboarding.name, -1L) != -1L
}

internal fun String.toBool(): Boolean {
    // Matching ignores case, so "YES" gives true, and anything unrecognised, such as "2" or "",
    // gives false.
    return when (this.toLowerCase()) {
        "true" -> true
        "yes" -> true
        "1" -> true
        "false" -> false
        "no" -> false
        "0" -> false
        else -> false
    }
}

//User preferences
fun Context.getUserPreference(key: String): String? {
    // Null when there is no current user or the key was never set.
    return currentUser()?.let { it.preferences[key] }
}

fun Context.putUserPreference(key: String, value: String) {
    // With no current user nothing is stored or sent; otherwise the local copy is saved before the
    // network call, and a failed call is only logged, leaving the local value in place.
    val user = currentUser()
    if (user != null) {
        user.preferences[key] = value
        user.save()
        executeInAsyncTask {
            val service = QServiceFactory.getUserService(this)
            // The id and token are read from the secure store when the task runs and may be null.
            service.putUserPreference(userId(this), key, value, accessToken(this), object: QCallback<Map<String, String>> {
                override fun onResponse(response: Map<String, String>?) {
                    Log.d(LOG_TAG, "Successfully put preference with key: $key")
                }

                override fun onError(code: Int, message: String?) {
                    Log.e(LOG_TAG, "Error code: ${code}, message: $message")
                }
            })
        }
    }
}

fun Context.putUserPreference(key: String, value: Boolean) {
    // Booleans are stored as "true"/"false", which toBool reads back.
    putUserPreference(key, value.toString())
}

//Date utils
fun Context.saveLastUploadDate(date: Date) {
    val sharedPref = defaultPreferences(this.applicationContext)
    // US locale keeps the digits stable, and Z records the offset, e.g.
    // "2018-03-05T14:00:00+0100"; getLastUploadDate parses with the same pattern.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
    with (sharedPref.edit()) {
        putString("lastUploadDate", dateFormat.format(date))
        commit()
    }
}

fun Context.getLastUploadDate(): Date {
    val sharedPref = defaultPreferences(this.applicationContext)
    val dateString = sharedPref.getString("lastUploadDate", null)
    return if (dateString != null) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
        dateFormat.parse(dateString)
    } else {
        // With no saved date, the epoch is returned, so every reading counts as newer than the
        // last upload.
        Date(0)
    }
}

/**
 * SimpleDateFormat is not thread-safe, so each thread gets its own. The time of day, e.g. "9:05 PM".
 */
val friendlyTimeFormat = object : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue() = SimpleDateFormat("h:mm a", Locale.getDefault())
}

/**
 * A fixed-locale day key, e.g. "2018-03-05", the same whatever the device locale.
 */
val posixEnglishDateFormatter = object : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue() = SimpleDateFormat("yyyy-MM-dd", Locale.US)
}

/**
 * January 1 of year 1, earlier than any reading; stands for an unbounded start.
 */
fun distantPast(): Date = GregorianCalendar(1, Calendar.JANUARY, 1).time

/**
 * Adds calendar days in the device zone, so across a daylight-saving change one day may not be
 * exactly 24 hours.
 */
fun Date.dateWithDaysAdded(days: Int): Date = GregorianCalendar().apply { time = this@dateWithDaysAdded; add(Calendar.DATE, days) }.time

fun Date.dateWithMillisecondsAdded(milliseconds: Long) = Date(time + milliseconds)

/**
 * Midnight at the start of the date's day, in the device's time zone.
 */
fun getStartOfDay(date: Date): Date = ChartRange.DAY.truncateFn(date)

/**
 * Two dates fall on the same day when their truncated midnights are equal.
 */
fun Date.isWithinSameDay(date: Date) = getStartOfDay(this) == getStartOfDay(date)

/**
 * "Today", "Yesterday", or else the date in the device's medium format, e.g. "Mar 5, 2018".
 */
fun Date.relativeStringFromDay(): String = when (getStartOfDay(this)) {
    getStartOfDay(Date()) -> "Today"
    getStartOfDay(Date().dateWithDaysAdded(-1)) -> "Yesterday"
    else -> DateFormat.getDateInstance(DateFormat.MEDIUM).format(this)
}

/**
 * The extension also compiles to a static relativeStringFromDay(Date), so the JVM name keeps this
 * wrapper's signature from clashing with it.
 */
@JvmName("relativeStringFromDayOf") fun relativeStringFromDay(date: Date) = date.relativeStringFromDay()
