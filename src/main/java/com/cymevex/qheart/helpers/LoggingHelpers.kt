package com.cymevex.qheart.helpers

import android.content.Context
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.doodle.android.chips.ChipsView
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.cymevex.qheart.BuildConfig

import org.json.JSONObject

/**
 * Helpful Mixpanel extension methods
 */

var unknownEvent: String = "Unknown"
    private set

var unknownUser: String = "Unknown"
    private set

// Mixpanel setup
val projectToken: String =
    if (BuildConfig.BUILD_TYPE == "dev") {
        "YOUR_MIXPANEL_DEV_TOKEN"
    } else {
        "YOUR_MIXPANEL_PROD_TOKEN"
    }
/**
 * The name of the context's class, e.g. "MainActivity", used as log tag and Module property.
 */
val Context.LOG_TAG: String
    get() = javaClass.simpleName

/**
 * Keyed by the application context, so no finished activity is kept here; Mixpanel itself keeps
 * one instance per application context.
 */
private val mixpanelCache = mutableMapOf<Context, MixpanelAPI>()
fun Context.getMixpanel(): MixpanelAPI {
    // One Mixpanel instance per application context, created on first use
    return mixpanelCache.getOrPut(applicationContext) {
        MixpanelAPI.getInstance(this, projectToken)
    }
}

fun setExternalLoggingInfo(context: Context) {
    // Initialize Crashlytics and Mixpanel with their user ids
    val userId: String = userId(context) ?: unknownUser
    Crashlytics.setUserIdentifier(userId)

    val props = JSONObject()
    props.put("UserID", userId)
    // Super properties are sent with every later event from this context's instance.
    context.getMixpanel().registerSuperProperties(props)
}

/**
 * Mixpanel logging extension functions
 */
fun Context.trackControlTap(control: Any, source: String? = null, container: Any = this, properties: Map<String, String> = emptyMap()) {
    // Controls of an unrecognised kind all report "Tapped Unknown Text".
    val displayName: String = when(control) {
        is TextView -> control.text.toString()
        is MenuItem -> control.title.toString()
        is ChipsView.Chip -> control.tag.displayName
        is String -> control
        else -> "Unknown Text"
    }
    // A View with no tag yields the string "null".
    val tag: String = when(control) {
        is View -> "${control.tag}"
        else -> "Unknown Tag"
    }

    // Caller properties are added last, so they replace any of these four keys with the same name.
    var params: Map<String, String> = mapOf(
            Pair("Module", this.LOG_TAG),
            Pair("Type", control.javaClass.simpleName),
            Pair("Tag", tag),
            Pair("Containing Type", container.javaClass.simpleName)
    ) + properties

    source?.let {
        Log.v(it, displayName)
        // Source is added last and overrides a caller-supplied "Source".
        params = params + mapOf(Pair("Source", it))
    }
    val eventName = "Tapped $displayName"
    getMixpanel().trackMap(eventName, params)
}

fun Context.trackObject(o: Any, source: String? = null, function: String? = null, properties: Map<String, String> = emptyMap()) {
    // The event is named after the runtime class, e.g. an instance of Foo logs "Foo".
    val name: String = o::class.java.simpleName
    getMixpanel().trackMap(name, properties.propertiesWith(source, function))
}

fun Context.trackEvent(event: String, source: String, function: String? = null, properties: Map<String, String> = emptyMap()) {
    Log.v(source, event)
    getMixpanel().trackMap(event, properties.propertiesWith(source, function))
}

/**
 * Function and Source replace same-named keys; null arguments leave the map unchanged. For
 * example, {"A":"1"}.propertiesWith("Main") gives {"A":"1","Source":"Main"}.
 */
fun Map<String, String>.propertiesWith(source: String? = null, function: String? = null): Map<String, String> {
    var params: Map<String, String> = this
    function?.let {
        params += mapOf(Pair("Function", it))
    }
    source?.let {
        params += mapOf(Pair("Source", it))
    }
    return params
}
