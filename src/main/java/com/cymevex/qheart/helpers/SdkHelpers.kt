/*
 * Account, login and local-data helpers sit on top of the service factory, the DBFlow tables and
 * the preference stores. createUser and signIn run under one shared lock and can wipe local data
 * before contacting the server. A successful signIn copies the user id, email, password, access
 * token and first name into secure preferences, which loginCheck and checkLoginStatus later read
 * to re-verify or silently re-authenticate. doPostLoginTasks then pulls the user's records one
 * fetch after another and stamps onboarding as complete, which in turn enables checkLoginStatus.
 * The rest are query, tag-template and date helpers used around blood pressure readings and their
 * tags.
 */
package com.cymevex.qheart.helpers

import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.util.Log
import android.widget.EditText
import android.widget.LinearLayout

import com.cymevex.androidsdk.callback.QCallback
import com.cymevex.androidsdk.model.Challenge
import com.cymevex.androidsdk.model.ChallengeTemplate
import com.cymevex.androidsdk.model.ExportReport
import com.cymevex.androidsdk.model.Location
import com.cymevex.androidsdk.model.Medication
import com.cymevex.androidsdk.model.QTagTemplate
import com.cymevex.androidsdk.model.Tag
import com.cymevex.androidsdk.model.TagTemplate
import com.cymevex.androidsdk.model.User
import com.cymevex.androidsdk.model.UserTagTemplate
import com.cymevex.androidsdk.model.Vital
import com.cymevex.androidsdk.model.Vital_Table
import com.cymevex.androidsdk.service.impl.QServiceFactory
import com.cymevex.qheart.activities.Reminders
import com.cymevex.qheart.activities.cancelAlarms
import com.cymevex.qheart.activities.toReminders
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.SQLite

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Sent as the token with every createUser request; the private setter means only code in this file
 * can assign it.
 */
var createUserToken = "YOUR_CREATE_USER_TOKEN"
    private set
/**
 * createUser and signIn hold this lock while their bodies run. Because it is reentrant, a service
 * callback that runs on the same thread inside createUser's locked body can call signIn without
 * deadlocking.
 */
val userLock: ReentrantLock = ReentrantLock()

/**
 * Optionally wipes local data, then creates the account on the server and, on success, signs in
 * with the same email and password. The caller's callback gets signIn's result, or the creation
 * error.
 */
fun createUser(user: User, context: Context, wipeExistingData: Boolean = false, callback: (Result<*>) -> Unit)  = userLock.withLock {
    // optionally wipe local data before continuing with the given action
    val action: ((Result<*>) -> Unit) -> Unit = if (wipeExistingData) {
        { a ->
            wipeLocalData(context)
            a(Result.Success(true))
        }
    } else {
        { a -> a(Result.Success(true)) }
    }

    // The action ignores the Result it is handed and starts the create request directly.
    action {
        val userService = QServiceFactory.getUserService(context.applicationContext)
        userService.createUser(user, createUserToken, object: QCallback<User> {
            override fun onResponse(response: User) {
                // wipeExistingData is false here, so data is never wiped a second time after
                // creation.
                signIn(user.email, user.password, context, false, callback)
            }

            override fun onError(code: Int, message: String) {
                callback(Result.Error(code, message))
            }
        })
    }
}

/**
 * The flow is: optional wipe, then login for an access token, then a user lookup by email using
 * that token. The callback receives Result.Success(user) or the first error.
 */
fun signIn(email: String, password: String, context: Context, wipeExistingData: Boolean = false, callback: (Result<*>) -> Unit) = userLock.withLock {
    // optionally wipe local data before continuing with the given action
    val action: ((Result<*>) -> Unit) -> Unit = if (wipeExistingData) {
        { a ->
            wipeLocalData(context)
            a(Result.Success(true))
        }
    } else {
        { a -> a(Result.Success(true)) }
    }

    // The action here only ever supplies Result.Success, so the login request always starts after
    // the optional wipe.
    action { r ->
        when (r) {
            is Result.Success -> QServiceFactory.getAuthService(context.applicationContext).login(email, password, object: QCallback<String> {
                override fun onResponse(accessToken: String) {
                    QServiceFactory.getUserService(context.applicationContext).getUserByEmail(email, accessToken, object: QCallback<User> {
                        override fun onResponse(user: User) {
                            securePreferences(context.applicationContext).edit().let {
                                it.putString(UserKey.USER_ID_KEY.name, user.id)
                                it.putString(UserKey.EMAIL_KEY.name, email)
                                it.putString(UserKey.PASSWORD_KEY.name, password)
                                it.putString(UserKey.ACCESS_TOKEN_KEY.name, accessToken)
                                it.putString(UserKey.FIRST_NAME_KEY.name, user.firstname)
                                // commit writes synchronously, so setExternalLoggingInfo and the
                                // callback below already see the new credentials.
                                it.commit()
                            }

                            setExternalLoggingInfo(context)
                            callback(Result.Success(user))
                        }

                        override fun onError(code: Int, message: String) {
                            callback(Result.Error(code, message))
                        }
                    })
                }

                override fun onError(code: Int, message: String) {
                    callback(Result.Error(code, message))
                }
            })
            is Result.Error -> callback(r)
        }
    }
}

/**
 * Clears the local record tables and both preference stores, cancels the "bp" and "med" alarms,
 * and refreshes the summary notification. After this runs, currentUser returns null and loginCheck
 * fails for lack of a stored email and token.
 */
fun wipeLocalData(context: Context) {
    Delete.tables(Challenge::class.java,
            ChallengeTemplate::class.java,
            ExportReport::class.java,
            Location::class.java,
            Medication::class.java,
            QTagTemplate::class.java,
            UserTagTemplate::class.java,
            Vital::class.java,
            User::class.java)

    // Cleared, not wiped key by key: getAll gives the stored (hashed) keys, which remove hashes again.
    securePreferences(context).edit().clear().commit()
    defaultPreferences(context).wipe()

    arrayOf("bp", "med").forEach {
        cancelAlarms(it, context)
    }

    refreshSummaryNotification(context, false)
    // Runs after the preferences are cleared, so it sees the signed-out state.
    setExternalLoggingInfo(context)
}


/**
 * Returns the first stored User row, or null when the table is empty. More than one row is only
 * logged, not treated as an error.
 */
fun currentUser(): User? {
    val users = SQLite.select().from(User::class.java).queryList()
    if (users.size > 1) {
        Log.e("currentUser", "More than one user found: ${users.size}")
    }

    return users.firstOrNull()
}

/**
 * Returns false whenever the enabledKey flag is off. Otherwise it parses the reminders JSON that
 * preferencesKey points to in currentUser's preferences, not the receiver's, and returns true only
 * if at least one weekday is set.
 */
fun User?.hasRemindersSet(type: String, preferencesKey: String, enabledKey: String, context: Context): Boolean {
    return if (getBooleanFromSharedPreference(context, enabledKey)) {
        val remindersJson = currentUser()?.preferences?.get(preferencesKey)
        Reminders.toReminders(type, remindersJson).daysOfWeek.count() > 0
    } else {
        false
    }
}

fun User?.hasBpRemindersSet(context: Context): Boolean {
    return hasRemindersSet("bp", "androidBPReminders", "androidBPRemindersEnabled", context)
}

/**
 * True only when both a Consumption tag described "None" and an Activity tag described "Not
 * Active" are present. Either one alone is not enough.
 */
fun haveBaselineReading(tags: List<Tag>) = tags.firstOrNull { it.category == TaggingCategory.Consumption.stringValue && it.description == "None"} != null && tags.firstOrNull { it.category == TaggingCategory.Activity.stringValue && it.description == "Not Active"} != null

fun isBaselineReading(vital: Vital) = haveBaselineReading(vital.tags)

/**
 * Passing false to orderBy sorts takenDate descending, so querySingle yields the newest vital, or
 * null if there are none.
 */
fun getLatestVital(): Vital? {
    return SQLite.select().from(Vital::class.java).orderBy(Vital_Table.takenDate, false).querySingle()
}

/**
 * Returns the arithmetic means as (systolic, diastolic). For example, readings of 120/80 and
 * 130/90 give (125.0, 85.0).
 */
fun List<Vital>.averageBP(): Pair<Double, Double> {
    if (this.isEmpty()) {
        // An empty list returns zeros instead of dividing by a size of 0.
        return Pair(0.0, 0.0)
    }

    val sysAvg = this.fold(0.0) { total, vital -> total + vital.sys } / this.size
    val diaAvg = this.fold(0.0) { total, vital -> total + vital.dia } / this.size

    return Pair(sysAvg, diaAvg)
}

fun cymevexTagTemplates(): List<QTagTemplate> {
    return SQLite.select().from(QTagTemplate::class.java).queryList()
}

fun userTagTemplates(): List<UserTagTemplate> {
    return SQLite.select().from(UserTagTemplate::class.java).queryList()
}

fun tagTemplatesForCategory(category: String): List<TagTemplate> {
    // Cymevex templates come first, ordered by sortOrder, followed by user templates in query
    // order. The category filter is applied last.
    return cymevexTagTemplates().sortedBy { it.sortOrder }.plus<TagTemplate>(userTagTemplates()).filter { category == it.category }
}

/**
 * A template is kept only when both its description and its category match. The templates keep
 * their input order.
 */
fun templatesMatchingDescriptions(templates: List<TagTemplate>, descriptions: List<CharSequence>, category: TaggingCategory) = templates.filter { descriptions.contains(it.description) && category.stringValue == it.category }

/**
 * Matches on template id against each tag's templateId. Repeated tags do not repeat a template,
 * and the templates keep their input order.
 */
fun templatesMatchingTags(templates: List<TagTemplate>, tags: List<Tag>): List<TagTemplate> {
    val templateIds = tags.map { it.templateId }
    return templates.filter { templateIds.contains(it.id) }
}

/**
 * Copies the template's fields into a new Tag with a fresh random id, so calling it twice produces
 * two distinct tags. Without a vital, startDate and endDate are left unset.
 */
fun tagFromTemplate(template: TagTemplate, vital: Vital? = null): Tag {
    val tag = Tag()
    tag.id = UUID.randomUUID().toString()
    tag.templateId = template.id
    tag.description = template.description
    tag.category = template.category
    tag.sortOrder = template.sortOrder
    tag.grouping = template.grouping
    tag.responseType = template.responseType

    if (vital != null) {
        // consumption and activity tags start 30 minutes before the reading
        if (listOf(TaggingCategory.Consumption.stringValue, TaggingCategory.Activity.stringValue).contains(tag.category)) {
            val cal = Calendar.getInstance()
            cal.time = vital.takenDate
            cal.add(Calendar.MINUTE, -30)
            // For example, a reading taken at 08:00 yields a tag that starts at 07:30 and ends at
            // 08:00. getStartDateWithCategoryOffset undoes this shift.
            tag.startDate = cal.time
        } else {
            tag.startDate = vital.takenDate
        }
        tag.endDate = vital.takenDate
    }

    return tag
}

/**
 * Looks up an existing template by userId, description and category. If one is found, it clears
 * hiddenDate and saves it, and the grouping and sortOrder arguments are ignored. If none is found,
 * it creates and saves a new template with a random id.
 */
fun createOrUnhideUserTagTemplate(userId: String, description: String, category: String, grouping: String, sortOrder: Int): UserTagTemplate {
    var maybeTemplate = userTagTemplates().firstOrNull { it.userId == userId && it.description == description && it.category == category }
    if (maybeTemplate != null) {
        maybeTemplate.hiddenDate = null
        maybeTemplate.save()
    } else {
        maybeTemplate = UserTagTemplate()
        maybeTemplate.id = UUID.randomUUID().toString()
        maybeTemplate.userId = userId
        maybeTemplate.description = description
        maybeTemplate.category = category
        maybeTemplate.grouping = grouping
        maybeTemplate.sortOrder = sortOrder
        maybeTemplate.save()
    }

    return maybeTemplate
}

/**
 * Returns one more than the highest sortOrder among the user templates. For example, sortOrders 0,
 * 3 and 1 give 4.
 */
fun nextUserTagTemplateSortOrder(): Int {
    val templates = userTagTemplates()

    if (templates.isEmpty()) {
        return 0
    }

    // The fold starts at 0, so when every sortOrder is negative the result is 1.
    return templates.fold(0) { acc, userTagTemplate -> maxOf(acc, userTagTemplate.sortOrder) } + 1
}

/**
 * Compares description and category only. The template ids are not checked.
 */
fun matchesTemplate(tag: Tag, template: TagTemplate) = tag.description == template.description && tag.category == template.category

fun freeFormTagForVital(vital: Vital) = vital.tags.firstOrNull { it.category == TaggingCategory.Freeform.stringValue }

fun freeformTagTemplate() = userTagTemplates().firstOrNull { it.category == TaggingCategory.Freeform.stringValue }

/**
 * Adds the 30 minutes back for Consumption and Activity tags. For example, a start of 07:30
 * returns 08:00. Other categories return startDate unchanged, and a null startDate returns null.
 */
fun getStartDateWithCategoryOffset(tag: Tag) = if (tag.startDate == null) null else if (listOf(TaggingCategory.Consumption.stringValue, TaggingCategory.Activity.stringValue).contains(tag.category)) GregorianCalendar().apply { time = tag.startDate!! }.apply { add(Calendar.MINUTE, 30) }.time else tag.startDate


/**
 * Parses an RFC 822 style offset and negates it. For example, "+0200" parses to 1970-01-01 00:00
 * at +02:00, which is -7,200,000 ms since the epoch, so the function returns 7200. "UTC" returns 0
 * directly, and input that fails to parse returns null.
 */
fun secondsOffsetFromServerTimeZoneString(serverTimeZoneString: String): Long? {
    if (serverTimeZoneString == "UTC") {
        return 0
    }

    val sdf = SimpleDateFormat("Z")

    return try {
        -(sdf.parse(serverTimeZoneString).time / 1000)
    } catch (pe: ParseException) {
        null
    }
}

/**
 * A null code is not in the set, so it returns false.
 */
fun statusCodeRequiresLogin(statusCode: Int?) = setOf(401, 403).contains(statusCode)

/**
 * Checks that the stored access token still works by fetching the user by the stored email. When
 * either value is missing, no request is made and the error message includes both values.
 */
fun loginCheck(context: Context, callback: (Result<*>) -> Unit) {
    val email = userEmail(context)
    val accessToken = accessToken(context)

    if (email != null && accessToken != null) {
        QServiceFactory.getUserService(context.applicationContext).getUserByEmail(email, accessToken, object: QCallback<User> {
            override fun onResponse(user: User) {
                setExternalLoggingInfo(context)
                callback(Result.Success(user))
            }

            override fun onError(code: Int, message: String) {
                callback(Result.Error(code, message))
            }
        })
    } else {
        callback(Result.Error(message = "Missing user email: $email or access token: $accessToken"))
    }
}

/**
 * Does nothing until onboarding has been completed; -1 means the timestamp was never written. A
 * working token refreshes the LastTimePasswordChecked stamp. A 401 or 403 triggers a silent
 * sign-in with the stored credentials. Only if that sign-in also fails with 401 or 403, and the
 * last check is older than the key's interval, is the user asked for the password.
 */
fun checkLoginStatus(context: AppCompatActivity) {
    if (defaultPreferences(context).getLong(LocalSettingsKey.CompletedOnboarding.name, -1) == -1L) {
        return
    }
    val timingKey = TimingKey.LastTimePasswordChecked

    loginCheck(context) {
        when (it) {
            is Result.Success -> context.saveLongToSharedPreference(timingKey.name, Date().time)
            is Result.Error -> when (statusCodeRequiresLogin(it.code) ) {
                true -> {
                    val email = userEmail(context)
                    val password = userPassword(context)
                    // If no password is stored, nothing further happens, and no prompt is shown.
                    if (email != null && password != null) {
                        signIn(email, password, context.applicationContext) {
                            when(it) {
                                is Result.Success -> context.saveLongToSharedPreference(timingKey.name, Date().time)
                                is Result.Error -> when (statusCodeRequiresLogin(it.code) && dateIsOutOfDateForTimingKey(context, timingKey)) {
                                    true -> showPasswordRequest(context)
                                    false -> {}
                                }
                            }
                        }
                    }
                }
                // Errors other than 401 and 403, such as network failures, are ignored, and the
                // timestamp is left as it was.
                false -> {}
            }
        }
    }
}

/**
 * The stamp is saved before the dialog opens, so Cancel still postpones the next prompt until the
 * interval has passed again.
 */
fun showPasswordRequest(context: AppCompatActivity) {
    val timingKey = TimingKey.LastTimePasswordChecked

    // mark the password check as done now so other login checks don't prompt again
    context.saveLongToSharedPreference(timingKey.name, Date().time)

    val email = userEmail(context)
    if (email != null) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle("Verify Password")
        alertDialog.setMessage("Please enter the password for $email so we can verify your credentials.")

        val input = EditText(context)
        input.setMaxLines(1);
        input.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD);
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        input.layoutParams = lp
        alertDialog.setView(input)

        // The entered password is sent through signIn, which stores it on success. A 401 or 403
        // shows an alert that reopens this dialog; other errors are dropped.
        alertDialog.setPositiveButton("Submit") { _, _ ->
            signIn(email, input.text.toString(), context.applicationContext) {
                when (it) {
                    is Result.Success -> context.saveLongToSharedPreference(timingKey.name, Date().time)
                    is Result.Error -> when (statusCodeRequiresLogin(it.code)) {
                        true -> context.showAlert("Could Not Verify Password", "We could not verify your password.") {
                            showPasswordRequest(context)
                        }
                        false -> {}
                    }
                }
            }
        }

        alertDialog.setNegativeButton("Cancel") { _, _ -> }

        alertDialog.show()
    } else {
        context.showAlert("Could Not Load User Email", "Please Contact Tech Support.")
    }
}

/**
 * Timestamps are epoch milliseconds from Date().time, so interval is compared in milliseconds. A
 * missing stamp (-1) is always out of date. For example, with lastTime 1000, now 5000 and interval
 * 3000, the gap is 4000, so the result is true.
 */
fun dateIsOutOfDateForTimingKey(context: Context, timingKey: TimingKey): Boolean {
    val now = Date().time
    val lastTime = defaultPreferences(context).getLong(timingKey.name, -1)
    return lastTime == -1L || now - lastTime > timingKey.interval
}

/**
 * Fetches run strictly in sequence: vitals, Cymevex tags, user tags, medications, challenges,
 * challenge templates, locations. Each starts only after the previous one succeeds. The first
 * error goes straight to callback, and the remaining fetches are skipped.
 */
fun doPostLoginTasks(context: Context, callback: (Result<*>) -> Unit) {
    val c = context.applicationContext
    val accessToken = accessToken(c)
    val userId = userId(c)

    // Wraps each step. A success passes Result.Success(response) to the next step, which ignores
    // it; an error goes straight to the outer callback.
    fun <T> resultCallback(successAction: (Result<*>) -> Unit): QCallback<T> {
        return object: QCallback<T> {
            override fun onResponse(response: T) {
                Log.v("doPostLoginTasks", "Received response: $response")
                successAction(Result.Success(response))
            }

            override fun onError(code: Int, message: String) {
                Log.e("doPostLoginTasks", "Received error: $message")
                callback(Result.Error(code, message))
            }
        }
    }

    // Without both a token and a userId, no fetch runs and no onboarding stamp is written.
    if (accessToken != null && userId != null) {
        val vitalService = QServiceFactory.getCrudInstance(Vital::class.java, c)
        val cymevexTagTemplateService = QServiceFactory.getCrudInstance(QTagTemplate::class.java, c)
        val userTagTemplateService = QServiceFactory.getCrudInstance(UserTagTemplate::class.java, c)
        val challengeTemplateService = QServiceFactory.getCrudInstance(ChallengeTemplate::class.java, c)
        val challengeService = QServiceFactory.getCrudInstance(Challenge::class.java, c)
        val locationService = QServiceFactory.getCrudInstance(Location::class.java, c)
        val medicationService = QServiceFactory.getCrudInstance(Medication::class.java, c)

        // Last step of the chain. Writing CompletedOnboarding here is what lets checkLoginStatus
        // run its checks.
        val finishPostLogin = { result: Result<*> ->
            defaultPreferences(context.applicationContext).edit().let {
                it.putLong(LocalSettingsKey.CompletedOnboarding.name, Date().time)
                it.commit()
            }

            context.getMixpanel().identify(context.getMixpanel().distinctId)

            callback(result)
        }

        // The steps are declared in reverse order because each lambda must refer to the step that
        // follows it.
        val fetchLocations = { _: Result<*> ->
            locationService.getModelsForUserId(userId, accessToken, resultCallback(finishPostLogin))
        }

        val fetchChallengeTemplates = { _: Result<*> ->
            challengeTemplateService.getModelsForUserId(userId, accessToken, resultCallback(fetchLocations))
        }

        val fetchChallenges = { _: Result<*> ->
            challengeService.getModelsForUserId(userId, accessToken, resultCallback(fetchChallengeTemplates))
        }

        val fetchMedications = { _: Result<*> ->
            medicationService.getModelsForUserId(userId, accessToken, resultCallback(fetchChallenges))
        }

        val fetchUserTags = { _: Result<*> ->
            userTagTemplateService.getModelsForUserId(userId, accessToken, resultCallback(fetchMedications))
        }

        val fetchCymevexTags = { _: Result<*> ->
            cymevexTagTemplateService.getModelsForUserId(userId, accessToken, resultCallback(fetchUserTags))
        }

        // Starts the chain with the vitals fetch.
        vitalService.getModelsForUserId(userId, accessToken, resultCallback(fetchCymevexTags))
    } else {
        callback.invoke(Result.Error(message = "Invalid access token: $accessToken or userId: $userId"))
    }
}
