/*
 * Shows a saved reading and lets the user tag it by category, add free-text notes and, if the
 * launching intent allows, delete it. Each entry in taggingRows is paired with its rowToResources
 * entry to find a row layout whose TaggingChipsView gets one chip per tag template, preselected
 * when the vital already carries a matching tag. done() reads the chips and notes back, compares
 * them with the vital's existing tags, saves the vital locally and then uploads it. Both loops
 * reach rows through the same layout ids, so every category in taggingRows needs an entry in
 * rowToResources.
 */
package com.cymevex.qheart.activities

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.doodle.android.chips.ChipsView
import com.cymevex.androidsdk.callback.QCallback
import com.cymevex.androidsdk.model.QTagTemplate
import com.cymevex.androidsdk.model.Tag
import com.cymevex.androidsdk.model.TagTemplate
import com.cymevex.androidsdk.model.UserTagTemplate
import com.cymevex.androidsdk.model.Vital
import com.cymevex.androidsdk.service.impl.QServiceFactory
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.BasicSettingsKey
import com.cymevex.qheart.helpers.IntentKey
import com.cymevex.qheart.helpers.Result
import com.cymevex.qheart.helpers.ResultKey
import com.cymevex.qheart.helpers.TaggingCategory
import com.cymevex.qheart.helpers.createOrUnhideUserTagTemplate
import com.cymevex.qheart.helpers.freeFormTagForVital
import com.cymevex.qheart.helpers.freeformTagTemplate
import com.cymevex.qheart.helpers.friendlyFloatWithName
import com.cymevex.qheart.helpers.haveBaselineReading
import com.cymevex.qheart.helpers.matchesTemplate
import com.cymevex.qheart.helpers.nextUserTagTemplateSortOrder
import com.cymevex.qheart.helpers.refreshSummaryNotification
import com.cymevex.qheart.helpers.refreshUIFromVital
import com.cymevex.qheart.helpers.saveLastUploadDate
import com.cymevex.qheart.helpers.showAlert
import com.cymevex.qheart.helpers.showError
import com.cymevex.qheart.helpers.tagFromTemplate
import com.cymevex.qheart.helpers.templatesMatchingDescriptions
import com.cymevex.qheart.helpers.templatesMatchingTags
import com.cymevex.qheart.helpers.trackEvent
import com.cymevex.qheart.helpers.vitalFromIntent
import com.cymevex.qheart.helpers.accessToken as storageAccessToken
import com.cymevex.qheart.helpers.userId as storageUserId
import com.cymevex.qheart.views.RingView
import com.cymevex.qheart.views.TaggingChipsView
import java.util.Date
import java.util.concurrent.CountDownLatch

/**
 * Several helpers are called as extensions on this activity, so they work with its context and its
 * views.
 */
class TaggingActivity : RevealToolbarActivity() {
    override val loggingDescription = "Tagging"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must run before setContentView, because Android rejects window features
        // once content has been set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        }
        setContentView(R.layout.activity_tagging)
        // The floating button and the toolbar's right button both lead to done().
        floatingActionButton = findViewById<FloatingActionButton>(R.id.done_button)
        rightButtonAction = { done() }
        rightButtonText = "Done"
        findViewById<RingView>(R.id.ring_view).strokeWidth = 4f
        // The vital is rebuilt from the intent here and again in done(), so the two methods use
        // separate objects for the same reading.
        val vital = vitalFromIntent(intent)
        refreshUIFromVital(vital, findViewById<TextView>(R.id.sys_text_view), findViewById<TextView>(R.id.dia_text_view), findViewById<TextView>(R.id.zone_text_view), findViewById<RingView>(R.id.ring_view), findViewById<TextView>(R.id.hr_text_view), findViewById<TextView>(R.id.date_text_view), findViewById<View>(R.id.bottom_border_view))
        // Captured once so every hidden template on the screen is checked against the same
        // instant.
        val now = Date()
        for (row in taggingRows) {
            // A category missing from rowToResources gives null here, and the cast to the non-null
            // type throws.
            val resources = rowToResources[row.category] as TaggingRowResources
            val view = findViewById<View>(resources.layout)
            val chipsView = view.findViewById<View>(R.id.tagging_chips_view) as TaggingChipsView
            // Every tap on a chip re-checks whether the current selection counts as a baseline
            // reading.
            chipsView.onChipInteraction = { showBaselineFriendlyFloatIfNecessary() }
            chipsView.taggingRow = row
            chipsView.taggingResources = resources
            chipsView.mChipsBgColorClicked = resources.color
            chipsView.iconViewInactive = view.findViewById<View>(R.id.row_icon_inactive) as ImageView
            val inactiveImage: Drawable
            // From Lollipop on, the drawable is resolved against the activity theme; older
            // versions use the single-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inactiveImage = chipsView.resources.getDrawable(resources.inactiveImage, theme)
            } else {
                inactiveImage = chipsView.resources.getDrawable(resources.inactiveImage)
            }
            chipsView.iconViewInactive!!.setImageDrawable(inactiveImage)
            chipsView.iconViewActive = view.findViewById<View>(R.id.row_icon_active) as ImageView
            val activeImage: Drawable
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activeImage = chipsView.resources.getDrawable(resources.activeImage, theme)
            } else {
                activeImage = chipsView.resources.getDrawable(resources.activeImage)
            }
            chipsView.iconViewActive!!.setImageDrawable(activeImage)
            chipsView.iconViewActiveCircle = view.findViewById<View>(R.id.row_icon_active_circle) as RingView
            // The filled circle behind the active icon takes the row's colour, the same colour
            // used for clicked chips.
            chipsView.iconViewActiveCircle!!.style = Paint.Style.FILL
            chipsView.iconViewActiveCircle!!.color = resources.color
            chipsView.updateIcon()
            // Chips are added in the order of the row's templates, and any plus chip comes after
            // them.
            for (t in row.tagTemplates) {
                val chip: ChipsView.Chip
                // A built-in template described as "None" gets a special None chip instead of a
                // normal tag chip.
                if (t is QTagTemplate && "None" == t.description) {
                    chip = chipsView.addChip(chipsView.NoneButtonChip())
                }
                else if (t is UserTagTemplate && t.hiddenDate != null) {
                    // A user template with a hiddenDate is one the user deleted earlier from
                    // done().
                    val tags = vital.tags!!.filter { tag -> matchesTemplate(tag, t) }
                    // The chip is still shown if this vital uses the template or if the hidden
                    // date is not yet in the past. For example, with a hiddenDate an hour ago and
                    // no matching tag the template is skipped, but a matching tag keeps it visible
                    // so the user can deselect it.
                    if (tags.isNotEmpty() || !t.hiddenDate.before(now)) {
                        // In this branch t is always a UserTagTemplate, so the second argument is
                        // false; built-in templates in the last branch pass true.
                        chip = chipsView.addChip(ChipsView.Tag(t.description, t !is UserTagTemplate))
                    } else {
                        // hidden and not used by this vital: skip this template
                        continue
                    }
                }
                else {
                    chip = chipsView.addChip(ChipsView.Tag(t.description, t !is UserTagTemplate))
                }
                // The chip starts selected when any of the vital's tags matches its template.
                // Skipped templates never reach this check.
                val tags = vital.tags!!.filter { tag -> matchesTemplate(tag, t) }
                if (tags.isNotEmpty()) {
                    chip.isSelected = true
                }
            }
            // Only rows that allow custom tags get the plus chip, which is how users add their own
            // tags.
            if (row.allowsCustomTags) {
                chipsView.addChip(chipsView.PlusButtonChip())
            }
        }
        // Any existing freeform note is put in the notes view, so done() can tell later whether it
        // was edited or cleared.
        val freeFormTag = freeFormTagForVital(vital)
        if (freeFormTag != null) {
            findViewById<TextView>(R.id.notes_text_view).text = freeFormTag.description
        }
        // The dialog edits a copy of the note. The notes view changes only when Done is pressed,
        // and cancelling keeps the old text.
        findViewById<Button>(R.id.notes_button).setOnClickListener {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("Other Notes")
            val input = EditText(this)
            val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            input.layoutParams = lp
            input.setText(findViewById<TextView>(R.id.notes_text_view).text)
            alertDialog.setPositiveButton("Done") { dialog, which ->
                findViewById<TextView>(R.id.notes_text_view).text = input.text
                refreshNotesViews()
            }
            alertDialog.setView(input)
            alertDialog.show()
        }
        findViewById<FloatingActionButton>(R.id.done_button).setOnClickListener { done() }
        refreshNotesViews()
        // The delete button stays hidden unless the caller passes the flag as true.
        if (intent.getBooleanExtra(IntentKey.ALLOW_VITAL_DELETION_KEY.name, false)) {
            findViewById<Button>(R.id.delete_button).visibility = View.VISIBLE
            findViewById<Button>(R.id.delete_button).setOnClickListener {
                // After the user confirms, the reading is deleted on the server if a token is
                // stored and always deleted locally.
                showAlert("Are you sure you want to delete this reading?", null, "Delete", true, {
                    storageAccessToken(applicationContext)?.let { accessToken ->
                        QServiceFactory.getCrudInstance(Vital::class.java, applicationContext).deleteModel(vital, accessToken, object : QCallback<String> {
                            // A successful server delete needs no further action.
                            override fun onResponse(response: String) {
                            }

                            override fun onError(code: Int, response: String) {
                                showError(this@TaggingActivity, Result.Error(code, response))
                            }
                        })
                    }

                    // The local delete and finish() run right after the request is sent, without
                    // waiting for the server's reply, so a server error is reported while the
                    // activity is already finishing.
                    vital.delete()
                    finish()
                })
            }
        }
    }

    /**
     * Backing out records a cancel event and discards all chip and note changes, since only done()
     * saves.
     */
    override fun onBackPressed() {
        trackEvent(this, "Cancelled Tagging")
        super.onBackPressed()
    }

    /**
     * Builds the vital's new tag list from the notes view and every row's chips, saves the vital,
     * refreshes the summary notification and uploads it. The activity finishes unless the result
     * is an error.
     */
    fun done() {
        trackEvent(this, "Completed Tagging")

        var result: Result<*>? = null

        val accessToken = storageAccessToken(applicationContext)
        val userId = storageUserId(applicationContext)
        if (accessToken != null && userId != null) {
            val vital = vitalFromIntent(intent)
            // Edits go to a copy of the tag list. vital.tags keeps the original tags, which the
            // diff below compares against.
            val tags: MutableList<Tag> = vital.tags.toMutableList()
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.notes_text_view).text)) {
                // A non-empty note either replaces the text of the existing freeform tag or
                // creates a new tag dated at the reading's taken date.
                val currentNote = freeFormTagForVital(vital)
                if (currentNote != null) {
                    currentNote.description = findViewById<TextView>(R.id.notes_text_view).text.toString()
                } else {
                    val newNote = Tag()
                    newNote.description = findViewById<TextView>(R.id.notes_text_view).text.toString()
                    newNote.category = TaggingCategory.Freeform.stringValue
                    newNote.startDate = vital.takenDate
                    newNote.endDate = vital.takenDate
                    val freeformTag = freeformTagTemplate()
                    // When no freeform template exists, the new note tag is added without a
                    // templateId.
                    if (freeformTag != null) {
                        newNote.templateId = freeformTag.id
                    }
                    tags.add(newNote)
                }
            } else {
                // An empty notes view removes any existing freeform tag.
                val existingNote = freeFormTagForVital(vital)
                if (existingNote != null) {
                    tags.remove(existingNote)
                }
            }

            for (row in taggingRows) {
                val resources = rowToResources[row.category] as TaggingRowResources
                val view = findViewById<View>(resources.layout)
                val chipsView = view.findViewById<View>(R.id.tagging_chips_view) as TaggingChipsView

                val rowTemplates: List<TagTemplate> = row.tagTemplates

                // Selection is tracked by chip display name, then mapped back to the row's
                // templates.
                val selectedDescriptions = ArrayList<String>()
                for (chip in chipsView.chips) {
                    if (chip.isSelected) {
                        selectedDescriptions.add(chip.tag.displayName)
                    }
                }
                val templatesSelected = templatesMatchingDescriptions(rowTemplates, selectedDescriptions, row.category)

                val templatesAlreadySelected = templatesMatchingTags(rowTemplates, vital.tags)

                // A diff against the original tags: if the vital had tags for templates A and B
                // and the chips now select B and C, A's tags are removed, C gets a new tag and B
                // is left unchanged.
                val templatesToRemove = templatesAlreadySelected.filter { t -> !templatesSelected.contains(t) }
                for (t in templatesToRemove) {
                    // Tags are matched to removed templates by templateId here, while onCreate
                    // uses matchesTemplate.
                    val tagsForTemplate = vital.tags.filter({ tag -> tag.templateId == t.id })
                    for (tag in tagsForTemplate) {
                        tags.remove(tag)
                    }
                }

                val templatesToAdd = templatesSelected.filter({ t -> !templatesAlreadySelected.contains(t) })
                for (t in templatesToAdd) {
                    val tag = tagFromTemplate(t, vital)
                    tags.add(tag)
                }

                // Chips the user typed in this session get a user template, created or unhidden,
                // and a tag for this vital.
                val tagNamesToAdd = chipsView.tagsToAdd.map({ t -> t.displayName })
                for (tagName in tagNamesToAdd) {
                    val userTag = createOrUnhideUserTagTemplate(userId, tagName, row.category.stringValue, "", nextUserTagTemplateSortOrder())
                    val t = tagFromTemplate(userTag, vital)
                    // An unhidden template's chip also matched it above, so it already has its tag
                    if (tags.none { it.templateId == userTag.id }) tags.add(t)
                }

                val tagNamesToDelete = chipsView.tagsToDelete.map({ t -> t.displayName })
                // Only user templates can be deleted. Built-in templates named in tagsToDelete are
                // ignored.
                val userTagsToDelete = templatesMatchingDescriptions(rowTemplates, tagNamesToDelete, row.category)
                for (t in userTagsToDelete) {
                    if (t is UserTagTemplate) {
                        val tagsForTemplate = vital.tags.filter({ tag -> matchesTemplate(tag, t) })
                        for (vitalTag in tagsForTemplate) {
                            // Each of the vital's tags for the deleted template is removed from
                            // the new list.
                            tags.remove(vitalTag)
                        }
                        // hide the template instead of deleting it
                        t.hiddenDate = Date()
                        // and be sure to save it
                        t.save()
                    }
                }
            }
            // save the updated vital in the database
            vital.tags = tags
            // The created time is set to now on every save.
            vital.created = Date()
            vital.save()
            // The notification is refreshed from the local save, before the upload starts.
            refreshSummaryNotification(applicationContext)

            // then upload it to the server
            val service = QServiceFactory.getCrudInstance(Vital::class.java, applicationContext)
            val countDownLatch = CountDownLatch(1)
            // Both callbacks store the result and count down the latch, and only a successful
            // response records the last upload date.
            service.createModels(listOf(vital), accessToken, object : QCallback<List<Vital>> {
                override fun onResponse(response: List<Vital>?) {
                    this@TaggingActivity.saveLastUploadDate(Date())
                    result = Result.Success(response)
                    countDownLatch.countDown()
                }

                override fun onError(code: Int, response: String?) {
                    result = Result.Error(code, response)
                    countDownLatch.countDown()
                }
            })
        }
        else {
            // A missing token or user ID skips saving and uploading, and the error keeps the user
            // on this screen.
            result = Result.Error(0, "Invalid access token: $accessToken or user ID: $userId")
        }

        // Only a Result.Error stops the flow. Any other value, including null, sets the NEW_VITAL
        // result with the launching intent and finishes.
        result.let {
            if (it is Result.Error) {
                showError(this, it)
            } else {
                setResult(ResultKey.NEW_VITAL.ordinal, intent)
                finish()
            }
        }
    }

    /**
     * Shows the baseline explainer at most once: the setting is stored as true just before the
     * dialog is shown, so later chip taps return early.
     */
    fun showBaselineFriendlyFloatIfNecessary() {
        applicationContext.let {
            if (!BasicSettingsKey.HasReceivedInitialBaselineReadingFriendlyFloatPrompt.boolValue(it)) {
                // Gathers the templates selected in every row, including changes not yet saved,
                // and turns each into a tag for haveBaselineReading to check.
                val selectedTemplates = taggingRows.map({ r ->
                    val res = rowToResources[r.category] as TaggingRowResources
                    val v = findViewById<View>(res.layout)
                    val cv = v.findViewById<View>(R.id.tagging_chips_view) as TaggingChipsView
                    val selectedDescriptions = ArrayList<String>()
                    for (chip in cv.chips) {
                        if (chip.isSelected) {
                            selectedDescriptions.add(chip.tag.displayName)
                        }
                    }
                    templatesMatchingDescriptions(r.tagTemplates, selectedDescriptions, r.category)
                }).flatMap({ list ->
                    list
                }).map({ t -> tagFromTemplate(t) })
                if (haveBaselineReading(selectedTemplates)) {
                    BasicSettingsKey.HasReceivedInitialBaselineReadingFriendlyFloatPrompt.setBoolValue(it, true)
                    // The title is set and the dialog shown only when a friendly float with that
                    // name exists.
                    val dialog = friendlyFloatWithName("Baseline Explainer")
                    dialog?.setTitle("This is a baseline reading!")
                    dialog?.show()
                }
            }
        }
    }

    /**
     * Called once from onCreate and after each notes dialog, so the header, note text and button
     * label follow whether a note exists.
     */
    fun refreshNotesViews() {
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.notes_text_view).text)) {
            findViewById<TextView>(R.id.notes_header_text_view).visibility = View.GONE
            findViewById<TextView>(R.id.notes_text_view).visibility = View.GONE
            findViewById<Button>(R.id.notes_button).setText(R.string.add_other_notes)
        } else {
            findViewById<TextView>(R.id.notes_header_text_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.notes_text_view).visibility = View.VISIBLE
            findViewById<Button>(R.id.notes_button).setText(R.string.edit_notes)
        }
    }
}

/**
 * Row order here sets the order in which onCreate sets up rows and done() and the baseline check
 * read them. Each category has to appear in rowToResources.
 */
val taggingRows = listOf<TaggingRow>(
        TaggingRow(TaggingCategory.Consumption, true, false),
        TaggingRow(TaggingCategory.Activity, false, false),
        TaggingRow(TaggingCategory.Location, false, true),
        TaggingRow(TaggingCategory.Emotion, true, true),
        TaggingRow(TaggingCategory.Symptoms, true, true))

/**
 * Each category has its own layout id, a white and an inactive drawable, and a colour used for the
 * icon circle and clicked chips.
 */
val rowToResources : Map<TaggingCategory, TaggingRowResources> = mapOf(
        TaggingCategory.Consumption to TaggingRowResources(R.id.consumption, R.drawable.consumption_white, R.drawable.consumption_inactive, Color.rgb(217, 84, 131)),
        TaggingCategory.Activity to TaggingRowResources(R.id.activity, R.drawable.activity_white, R.drawable.activity_inactive, Color.rgb(16, 177, 224)),
        TaggingCategory.Location to TaggingRowResources(R.id.location, R.drawable.location_white, R.drawable.location_inactive, Color.rgb(145, 17, 167)),
        TaggingCategory.Emotion to TaggingRowResources(R.id.emotion, R.drawable.mood_white, R.drawable.mood_inactive, Color.rgb(70, 194, 166)),
        TaggingCategory.Symptoms to TaggingRowResources(R.id.symptoms, R.drawable.symptoms_white, R.drawable.symptoms_inactive, Color.rgb(217, 93, 84))
)
