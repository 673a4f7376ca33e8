/*
 * Picks which challenge template to suggest next, records when each Challenge row is started,
 * skipped or completed, and tests whether a started challenge's goal has been met, reading the
 * DBFlow tables directly on every call. Two strategies feed the suggestion: the first valid
 * template (by position) that has no Challenge row yet, and the first template whose position is
 * greater than the number of Challenge rows; the one with the lower position wins. The "latest"
 * challenge is the one whose template has the highest position.
 * passivePredicateForChallengeTemplate turns a template's type string into a closure that counts
 * Vitals, tags or daily streaks from the challenge's start date, and checkForChallengeAchieved
 * runs it. shouldWaitToStartChallenge and promptTextForCurrentChallenge combine these results to
 * gate and describe the current challenge.
 */
package com.cymevex.qheart.helpers

import android.content.Context
import android.util.Log
import android.webkit.URLUtil
import com.cymevex.androidsdk.model.Challenge
import com.cymevex.androidsdk.model.ChallengeTemplate
import com.cymevex.androidsdk.model.ChallengeTemplate_Table
import com.cymevex.androidsdk.model.Challenge_Table
import com.cymevex.androidsdk.model.Tag
import com.cymevex.androidsdk.model.Vital
import com.cymevex.qheart.BuildConfig
import com.cymevex.qheart.views.congratsIncoming
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.UUID

/**
 * Templates with a version above this value are left out by getValidSortedChallengeTemplates, and
 * so are never suggested.
 */
val ChallengesVersion = 2

private val LOG_TAG = "ChallengesHelpers"

/**
 * A challengeType that begins with this text names a TaggingCategory in its remainder;
 * passivePredicateForChallengeTemplate parses it.
 */
val tagCategoryPrefix = "Tag Category"

/**
 * Keeps templates whose version is not -1 and is at most ChallengesVersion, in ascending position
 * order; for example, versions 1, 2, 3 and -1 leave only the templates with versions 1 and 2.
 */
fun getValidSortedChallengeTemplates(): List<ChallengeTemplate> {
    return (SQLite.select()
            .from(ChallengeTemplate::class.java)
            .where(ChallengeTemplate_Table.version.notEq(-1))
            .and(ChallengeTemplate_Table.version.lessThanOrEq(ChallengesVersion))
            .orderBy(ChallengeTemplate_Table.position, true)
            .queryList())
}

/**
 * Returns the lowest-position valid template that no Challenge row refers to by templateId, or
 * null once every valid template has a row.
 */
fun getNextSuggestedChallengeTemplateByExistingIds(): ChallengeTemplate? {
    val challengeSortedTemplates = getValidSortedChallengeTemplates()
    // Only the templateId column is selected, so the loaded Challenge objects carry just that
    // field.
    val s = SQLite.select(Challenge_Table.templateId)
            .from(Challenge::class.java)
            .queryList()
    val existingIds = s.map { it.templateId }

    challengeSortedTemplates.forEach { c ->
        Log.v("getNextSuggestedChallengeTemplateByExistingIds",
                "Inspecting template with sort order: " + c.position + ", id: " + c.id + ", name: " + c.challengeName)
        if (!existingIds.contains(c.id)) {
            return c
        }
    }
    return null
}

/**
 * Uses the number of Challenge rows as the user's progress, whatever their state or template. With
 * 3 rows it returns the first valid template whose position is greater than 3, for example
 * position 4, and null when no position is that high.
 */
fun getNextSuggestedChallengeTemplateByPosition(): ChallengeTemplate? {
    val challenges = (SQLite.select()
            .from(Challenge::class.java)
            .queryList())
    val count = challenges.size
    Log.v("getNextSuggestedChallengeTemplateByPosition", "Challenges count: " + count)
    val sorted = getValidSortedChallengeTemplates()

    sorted.forEach {
        Log.v("getNextSuggestedChallengeTemplateByPosition",
                "Inspecting template with sort order: " + it.position + ", id: " + it.id + ", name: " + it.challengeName)
        if (it.position > count) {
            return it
        }
    }
    return null
}

fun getNextSuggestedChallengeTemplate(): ChallengeTemplate? {
    val byIds = getNextSuggestedChallengeTemplateByExistingIds()
    var byPosition = getNextSuggestedChallengeTemplateByPosition()

    // byIds wins when it exists and the position-based pick is missing or not lower; for example,
    // byIds at position 2 and byPosition at 5 gives 2. When byIds is null, byPosition is returned
    // unchanged.
    if (byIds != null && (byPosition == null || byPosition.position <= byIds.position)) {
        byPosition = byIds
    }

    return byPosition
}

/**
 * Walks all templates from the highest position down, with no version filter. For each template it
 * returns the first Challenge whose templateId matches and that passes predicate, so the result
 * belongs to the highest-position template that has a qualifying challenge. The default predicate
 * accepts any challenge, and null means no row matched.
 */
fun getLatestChallengeModel(predicate:(Challenge)->Boolean={true}): Challenge? {
    val sorted = (SQLite.select()
            .from(ChallengeTemplate::class.java)
            .orderBy(ChallengeTemplate_Table.position, false)
            .queryList())
    val m = SQLite.select().from(Challenge::class.java).queryList()

    sorted.forEach { t ->
        Log.v("getLatestChallengeModel", "Inspecting template with sort order: " + t.position + ", id: " + t.id + ", name: " + t.challengeName)
        m.forEach { challenge ->
            if (t.id == challenge.templateId) {
                if (predicate(challenge)) {
                    Log.v("getLatestChallengeModel", "Found challenge with sort order " + t.position)
                    return challenge
                }
            }
        }
    }
    return null
}

/**
 * An open latest challenge (neither skipped nor completed) means not complete. Otherwise the
 * result is true only when nothing further can be suggested; with no challenges at all, that
 * second test alone decides.
 */
fun challengesComplete(): Boolean {
    val challenge = getLatestChallengeModel()
    if (challenge != null &&
            (challenge.skipped == null &&
                    challenge.completed == null)) {
        return false
    }
    return getNextSuggestedChallengeTemplate() == null
}

/**
 * Uses the same highest-position ordering, but passes over challenges that are still open.
 */
fun getLatestCompletedOrSkippedChallengeModel(): Challenge? {
    return getLatestChallengeModel({it -> it.completed != null || it.skipped != null})
}

/**
 * querySingle gives null when no template has this id, for example after templates are replaced.
 */
fun challengeTemplateForModel(model: Challenge): ChallengeTemplate? {
    return (SQLite.select().from(ChallengeTemplate::class.java)
            .where(ChallengeTemplate_Table.id.eq(model.templateId))
            .querySingle())
}

/**
 * Gives null when the template has no Challenge row yet.
 */
fun challengeModelForTemplate(template: ChallengeTemplate): Challenge? {
    return (SQLite.select().from(Challenge::class.java)
            .where(Challenge_Table.templateId.eq(template.id))
            .querySingle())
}

/**
 * The tutorial is recognised only by this exact type and subtype pair;
 * getChallengeTutorialTemplate and shouldWaitToStartChallenge depend on it.
 */
fun ChallengeTemplate.isTutorial(): Boolean {
    return (challengeType == "BP Reminders"
            && challengeSubtype == "Setup")
}

fun ChallengeTemplate.isReviewInternally(): Boolean {
    return challengeType == "Review Internally"
}

fun ChallengeTemplate.isReviewExternally(): Boolean {
    return challengeType == "Review Externally"
}

/**
 * Stamps the current time and saves at once; the completed, skipped and started dates are what
 * challengesComplete, shouldWaitToStartChallenge and the prompt text read.
 */
fun completeChallenge(c: Challenge)  {
    Log.v("completeChallenge", c.templateId)
    c.completed = Date()
    c.save()
}

fun skipChallenge(c: Challenge) {
    Log.v("skipChallenge", c.templateId)
    c.skipped = Date()
    c.save()
}

/**
 * The started date becomes the start of the counting window in checkForChallengeAchieved, so only
 * data from this moment on counts toward the goal.
 */
fun startChallenge(c: Challenge)  {
    Log.v("startChallenge", c.templateId)
    c.started = Date()
    c.save()
}

/**
 * Saves a new row with a random UUID, the owner from userId and the template's id, leaving
 * started, completed and skipped unset; although the return type is nullable, this path always
 * returns the new row.
 */
fun addChallengeWithTemplate(template: ChallengeTemplate, context: Context): Challenge? {
    val m = Challenge().apply {
        id = UUID.randomUUID().toString()
        userId = userId(context.applicationContext)
        templateId = template.id
    }
    m.save()

    return m
}

/**
 * Scans every template, with no version filter, and returns the first one that isTutorial accepts.
 */
fun getChallengeTutorialTemplate(): ChallengeTemplate? {
    SQLite.select().from(ChallengeTemplate::class.java).queryList().forEach { it ->
        if (it.isTutorial()) { return it }
    }
    return null
}

fun getChallengeTutorialModel(): Challenge? {
    val challengeTutorialTemplate = getChallengeTutorialTemplate()
    return if (challengeTutorialTemplate != null) challengeModelForTemplate(challengeTutorialTemplate) else null
}

/**
 * Keeps models whose date lies in the range startDate..endDate, with both ends included; a model
 * whose date function returns null is dropped.
 */
fun<T: BaseModel> modelsWithDatePredicate(models: List<T>, datePredicate:(T)->(Date?), startDate: Date, endDate: Date): List<T> {
    val r = mutableListOf<T>()
    models.forEach {
        val d = datePredicate(it)
        if (d != null && !(d.before(startDate)) && !(d.after(endDate))) {
            r.add(it)
        }
    }
    return r
}

/**
 * Groups models under the string posixEnglishDateFormatter produces for their date, so the
 * grouping is as fine or coarse as that format; maximumDailyStreakOfType looks days up with the
 * same formatter.
 */
fun<T: BaseModel> modelsByTakenDateUsingPredicate(models: List<T>, predicate:(T)->(Date?)) : MutableMap<String, MutableList<T>> {
    val result = mutableMapOf<String,MutableList<T>>()
    models.forEach { m ->
        val d = predicate(m)
        val takenDate = posixEnglishDateFormatter.get().format(d)
        if (result[takenDate] == null) {
            result.set(takenDate, mutableListOf<T>())
        }
        result[takenDate]?.add(m)
    }
    return result
}

/**
 * Loads every row of modelType, keeps those dated in range and counts those matching
 * matchingCondition. The defaults cover everything from distantPast() up to now and accept every
 * row.
 */
fun<T: BaseModel> countOfType(modelType: Class<T>, matchingCondition:(T)->(Boolean)={true}, datePredicate:(T)->(Date?),
                           startDate: Date=distantPast(), endDate: Date=Date()): Int {
    val m = SQLite.select().from(modelType).queryList()

    val filteredModels = modelsWithDatePredicate(m, datePredicate, startDate, endDate)
    return filteredModels.map { matchingCondition(it) }.filter {it}.size
}

/**
 * Counts each description among tags in the given category; for example, tags Home, Home and Work
 * in that category give {Home=2, Work=1}, and tags in other categories are ignored.
 */
fun countOfTags(models: List<Tag>, category: TaggingCategory): MutableMap<String,Int> {
    val result = mutableMapOf<String,Int>()
    models.forEach { t ->
        if (t.category == category.stringValue) {
            var value = result[t.description]
            if (value == null) {
                value = 0
                result[t.description] = value
            }

            result[t.description] = value + 1
        }
    }
    return result
}

/**
 * Gathers the tags of every Vital and keeps those dated in range by
 * getStartDateWithCategoryOffset. The result is true when at least numberDistinctDescriptions
 * descriptions each reach minimumCount; for example, {Home=3, Work=1, Gym=2} with minimumCount 2
 * leaves Home and Gym, which meets a requirement of 2.
 */
fun hasTagsWithStartDate(startDate: Date=distantPast(), endDate: Date=Date(), category: TaggingCategory,
                         numberDistinctDescriptions: Int, minimumCount: Int): Boolean {
    val r = SQLite.select().from(Vital::class.java).queryList().flatMap { v ->
        v.tags
    }

    val filteredModels = modelsWithDatePredicate(r, { t ->
        getStartDateWithCategoryOffset(t)
    }, startDate, endDate)

    val c = countOfTags(filteredModels, category)

    return c.values.filter { v ->
        v >= minimumCount
    }.size >= numberDistinctDescriptions
}

/**
 * When descriptions is given, at least one of them must occur. The total count across the whole
 * category, not only the listed descriptions, must then reach minimumCount; for example, {Home=1,
 * Work=2} with descriptions {Home} and minimumCount 3 gives 3, which is enough.
 */
fun hasTagsWithCategory(category: TaggingCategory, descriptions: Set<String>? = null, startDate:Date=distantPast(),
                        endDate:Date=Date(), minimumCount: Int): Boolean {
    val r = SQLite.select().from(Vital::class.java).queryList().flatMap { v ->
        v.tags
    }

    val filteredModels = modelsWithDatePredicate(r, { t ->
        getStartDateWithCategoryOffset(t)
    }, startDate, endDate)

    val c = countOfTags(filteredModels, category)

    if (descriptions != null) {
        if (descriptions.intersect(c.keys).size <= 0) {
            return false
        }
    }

    return c.values.reduce { a,b -> a + b } >= minimumCount
}

/**
 * Walks backward one day at a time from endDate to the start of startDate's day. It counts
 * consecutive days whose group of models satisfies dailyCondition and returns the longest run; a
 * day with no models resets the run. For example, if day D fails and D-1, D-2 and D-3 pass, the
 * counts go 0, 1, 2, 3, giving 3.
 */
fun<T: BaseModel> maximumDailyStreakOfType(modelType: Class<T>, dailyCondition:(List<T>)->(Boolean)={true},
                                           datePredicate:(T)->(Date?), startDate: Date=distantPast(), endDate: Date=Date()): Int {
    var maxStreak = 0
    var currentStreak = 0

    val m = SQLite.select().from(modelType).queryList()

    val dailyModels = modelsByTakenDateUsingPredicate(m, datePredicate)

    // end keeps its time of day while start is midnight, so startDate's own day is always visited
    // before the loop ends.
    val start = getStartOfDay(startDate)

    var end = (endDate.clone() as Date)

    while (!end.before(start)) {
        val currentDateString = posixEnglishDateFormatter.get().format(end)
        val currentDaysModels = dailyModels[currentDateString]
        if (currentDaysModels != null && dailyCondition(currentDaysModels)) {
            currentStreak++
            maxStreak = Math.max(maxStreak, currentStreak)
            if (currentStreak > 1) {
                Log.d(LOG_TAG, "${currentStreak}: ${currentDateString}")
            }
        } else {
            currentStreak = 0
        }
        // Step back one day
        val c = GregorianCalendar()
        c.time = end
        c.add(Calendar.DATE, -1)
        end = c.time
    }
    return maxStreak
}

/**
 * For each TimeOfDayForAverages window, it checks whether any vital falls inside it, using that
 * vital's own zone offset in hours; for example, -18000 seconds becomes -5.0. Vitals whose zone
 * string gives no offset are skipped, and the first match is enough to add the window.
 */
fun measurementTimeWindows(models: List<Vital>): Set<TimeOfDayForAverages> {
    val result = mutableSetOf<TimeOfDayForAverages>()

    TimeOfDayForAverages.values().forEach { t ->
        for (v in models) {
            val offset = secondsOffsetFromServerTimeZoneString(v.localTimeZoneCd) ?: continue
            val hours = offset.toDouble() / 3600
            if (t.dateIsInWindow(v.takenDate, hours)) {
                result.add(t)
                break
            }
        }

    }
    return result
}

/**
 * True only when both the Morning and Evening windows occur among the given vitals; it serves as
 * the per-day test for the "Morning and Evening BP" streak.
 */
fun hasMorningAndEveningMeasurements(models: List<Vital>): Boolean {
    val times = setOf(TimeOfDayForAverages.Morning, TimeOfDayForAverages.Evening)
    return times.intersect(measurementTimeWindows(models)).size >= times.size
}

/**
 * Returns a closure rather than a result, so the database is queried only when the closure is
 * invoked, and only data from start onward counts. A null return marks a template with no usable
 * predicate. That happens for "Tag Locations" without a frequency, "Review Externally" without a
 * valid URL subtype, and "Review Internally" without a context or with an unknown subtype.
 * Branches that don't return fall through to the tag-category check below.
 */
fun passivePredicateForChallengeTemplate(template: ChallengeTemplate, start: Date=distantPast(),
                                         context: Context?): (()->(Boolean))? {
    when (template.challengeType) {
        "Take BP" -> {
            // For example, a requiredCompletionNumber of 3 is met once three vitals have a
            // takenDate between start and now.
            return { -> countOfType(Vital::class.java, datePredicate = { v -> v.takenDate }, startDate = start) >= template.requiredCompletionNumber }
        }

        "Tag BP" -> {
            return { -> countOfType(Vital::class.java, matchingCondition = { v:Vital -> v.tags.size > 0 }, datePredicate = { v -> v.takenDate }, startDate = start) >= template.requiredCompletionNumber }
        }

        "Morning and Evening BP" -> {
            // The number compared here is the longest run of days that each have both morning and
            // evening readings.
            return { -> maximumDailyStreakOfType(Vital::class.java, dailyCondition=::hasMorningAndEveningMeasurements, datePredicate = { v -> v.takenDate }, startDate = start) >= template.requiredCompletionNumber }
        }

        "Take Baseline" -> {
            return { -> countOfType(Vital::class.java, matchingCondition = { v:Vital -> isBaselineReading(v) }, datePredicate = { v -> v.takenDate }, startDate = start) >= template.requiredCompletionNumber }
        }

        "BP Reminders" -> {
            // This type is never met passively, so it needs some other path to be marked complete.
            return { -> false }
        }

        "Tag Locations" -> {
            val frequencyInt = template.frequency
            if (frequencyInt != null) {
                return { -> hasTagsWithStartDate(startDate = start, category = TaggingCategory.Location,
                        numberDistinctDescriptions = frequencyInt, minimumCount = template.requiredCompletionNumber) }
            }
        }

        "Review Externally" -> {
            val subtype = template.challengeSubtype
            if (subtype != null && URLUtil.isValidUrl(subtype)) {
                // A valid URL subtype makes the predicate exist but never be met.
                return { -> false }
            }
        }

        "Review Internally" -> {
            if (context != null) {
                when (template.challengeSubtype) {
                    "BP Measurement Explainer" -> {
                        return { -> BasicSettingsKey.HasReceivedHowToTakeBloodPressurePopUp.boolValue(context) }
                    }
                    "Baseline Explainer" -> {
                        return { -> BasicSettingsKey.HasReceivedInitialBaselineReadingFriendlyFloatPrompt.boolValue(context) }
                    }
                    "Zones Explainer" -> {
                        return { -> BasicSettingsKey.HasViewedZonesExplainer.boolValue(context) }
                    }
                    "Tags Explainer" -> {
                        return { -> BasicSettingsKey.HasViewedTagsExplainer.boolValue(context) }
                    }
                    "Labels by Zone" -> {
                        return { -> BasicSettingsKey.HasViewedLabelsByZone.boolValue(context) }
                    }
                }
            }
        }
    }

    // Reached by types that matched no branch above or did not return. The text after the prefix,
    // passed through withoutWhitespaceAndNewlineCharacter, must equal a TaggingCategory's
    // stringValue exactly.
    val type = template.challengeType
    if ( type.startsWith(tagCategoryPrefix) ) {
        val categoryString = type.replaceFirst(tagCategoryPrefix, "").withoutWhitespaceAndNewlineCharacter()
        val category = TaggingCategory.values().firstOrNull {
            it.stringValue == categoryString
        }
        if (category != null) {
            // With a frequency, the goal is that many distinct descriptions each reaching
            // requiredCompletionNumber. Without one, challengeSubtype is read as a comma-separated
            // list of descriptions, any of which must occur, and the category total must reach
            // requiredCompletionNumber.
            val frequencyInt = template.frequency
            if (frequencyInt != null) {
                return { -> hasTagsWithStartDate(startDate = start, category = category,
                        numberDistinctDescriptions = frequencyInt, minimumCount = template.requiredCompletionNumber) }
            }
            else {
                val descriptionSet = template.challengeSubtype.split(",").map { it.withoutWhitespaceAndNewlineCharacter() }.toSet()
                return { -> hasTagsWithCategory(category = category, descriptions = descriptionSet,
                        startDate = start, minimumCount = template.requiredCompletionNumber) }
            }
        }
        else {
            Log.e("passivePredicateForChallengeTemplate", "Could not find TaggingCategory: " + categoryString)
        }
    }

    return null
}

/**
 * A challenge that has not been started is never achieved. Otherwise its template's predicate runs
 * from the started date, and a missing template or a null predicate counts as not achieved.
 */
fun checkForChallengeAchieved(c: Challenge, context: Context): Boolean {
    if (c.started == null) {
        Log.v("checkForChallengeAchieved", "Challenge not started " + c.templateId)
        return false
    }

    val t = challengeTemplateForModel(c)
    if (t != null) {
        return passivePredicateForChallengeTemplate(t, c.started, context)?.invoke() ?: false
    }

    return false
}

/**
 * Once any challenge has been completed or skipped, a tutorial template never waits. Once any
 * challenge exists, review templates and those at position 3 or lower never wait either. Otherwise
 * it waits when the latest completed or skipped challenge, or m's own created date, falls on the
 * current day.
 */
fun shouldWaitToStartChallenge(m: Challenge): Boolean {
    if (getLatestCompletedOrSkippedChallengeModel() != null &&
        (challengeTemplateForModel(m)?.isTutorial() ?: false)) {
        return false
    }

    if (getLatestChallengeModel() != null &&
            (challengeTemplateForModel(m)?.let {
                (it.isReviewInternally() || it.isReviewExternally() || it.position <= 3)
            } ?: false)) {
        return false
    }

    val condition = fun(d: Date): Boolean {
        // Dev builds never wait between challenges
        if (BuildConfig.FLAVOR == "dev") {return false}
        return Date().isWithinSameDay(d)
    }

    // The completed date is checked before the skipped date, and either one falling today is
    // enough to wait.
    val previous = getLatestCompletedOrSkippedChallengeModel()
    if (previous != null) {
        previous.completed?.let {
            if (condition(it)) {
                Log.d("shouldWaitToStartChallenge", "Waiting for challenge since previous completed date ${previous.completed} is too soon")
                return true
            }
        }
        previous.skipped?.let {
            if (condition(it)) {
                Log.d("shouldWaitToStartChallenge", "Waiting for challenge since previous skipped date ${previous.skipped} is too soon")
                return true
            }
        }
    }
    // A challenge created today also waits, even when no earlier challenge was finished.
    m.created?.let {
        if (condition(it)) {
            Log.d("shouldWaitToStartChallenge", "Waiting for challenge since current created date ${m.created} is too soon")
            return true
        }
    }

    return false
}

// Make sure every challenge template has a passive predicate
fun challengeTemplatesAreOK(context: Context): Boolean {
    var result = true

    val r = (SQLite.select()
            .from(ChallengeTemplate::class.java)
            .queryList())

    r.forEach { it ->
        val predicate = passivePredicateForChallengeTemplate(it, context=context)
        if (predicate == null) {
            Log.d("challengeTemplatesAreOK", "Missing predicate for challenge ID: ${it.id} Type: ${it.challengeType}")
            result = false
        }
    }

    return result
}

/**
 * Kotlin's random() throws NoSuchElementException on an empty list, so callers must pass a
 * non-empty list.
 */
fun <T> randomItem(items: List<T>): T = items.random()

/**
 * After this, both suggestion strategies start again from the first valid template.
 */
fun clearChallenges() {
    SQLite.delete().from(Challenge::class.java).execute()
}

/**
 * The prompt is chosen by testing the latest challenge in a fixed order: completed, then started
 * and not skipped, then all challenges complete, then skipped or waiting. Because completion is
 * tested first, a completed latest challenge gets congratulations even when every challenge is
 * done.
 */
fun promptTextForCurrentChallenge(): String {
    val s: String
    val challenges = SQLite.select().from(Challenge::class.java).queryList()
    if (challenges.size == 0) {
        s = "Tap here for a challenge..."
    } else {
        // This can be null even when rows exist, if no row's templateId matches any template.
        val c = getLatestChallengeModel()
        if (c != null) {
            val template = challengeTemplateForModel(c)
            val name = template?.challengeName
            val challengeName = if (name != null) "\"${name}\"" else "a challenge"

            s =
                    if (c.completed != null) {
                        "${randomItem(congratsIncoming)} You've completed ${challengeName}."
                    }
                    else if (c.started != null && c.skipped == null) {
                        "You're currently working on ${challengeName}."
                    }
                    else if (challengesComplete()) {
                        "All challenges have been completed!"
                    }
                    else {
                        val itemName: String
                        val suggestedName: String
                        // Review templates are described as reading material instead of challenges
                        // in the last two messages.
                        if (template != null && (template.isReviewExternally() || template.isReviewInternally())) {
                            itemName = "reading material"
                            suggestedName = "some reading material"
                        } else {
                            itemName = "challenge"
                            suggestedName = "a challenge"
                        }
                        if (c.skipped != null) {
                            "New ${itemName}s are available..."
                        }
                        else {
                            if (shouldWaitToStartChallenge(c)) {
                                "Come back tomorrow for your next challenge..."
                            }
                            else {
                                "How about ${suggestedName}?"
                            }
                        }
                    }
        } else {
            s = "Waiting for your next challenge..."
        }
    }
    return s
}
