/*
 * Runs the challenge coach as a chat conversation with a loop between state, messages and buttons.
 * addNextMessage asks itemForCurrentState for a MessageItem and posts its texts. It then binds up
 * to two ButtonWithAction replies through updateButtons. Each tap echoes its label as a sent
 * message and runs its action. The action changes the shared flags (showTutorial, tutorialState,
 * currentChallengeModel, challengesComplete, justSkippedChallenge, justProposedChallenge) or the
 * challenge itself through the helper functions, and usually calls addNextMessage again. Buttons
 * that end the conversation call done instead. Start, skip and complete transitions are logged to
 * Mixpanel before the helper records them.
 */
package com.cymevex.qheart.views

import android.content.Context

import com.cymevex.qheart.helpers.currentUser
import com.cymevex.qheart.helpers.hasBpRemindersSet
import android.app.Dialog
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import co.renlania.android.ChatView
import com.cymevex.androidsdk.model.Challenge
import com.cymevex.androidsdk.model.ChallengeTemplate
import com.cymevex.qheart.R
import com.cymevex.qheart.activities.ExternalReviewActivity
import com.cymevex.qheart.activities.RemindersActivity
import com.cymevex.qheart.helpers.IntentKey
import com.cymevex.qheart.helpers.RequestKey
import com.cymevex.qheart.helpers.UserKey
import com.cymevex.qheart.helpers.challengeTemplateForModel
import com.cymevex.qheart.helpers.friendlyFloatWithName
import com.cymevex.qheart.helpers.getActivity
import com.cymevex.qheart.helpers.getMixpanel
import com.cymevex.qheart.helpers.getNextSuggestedChallengeTemplate
import com.cymevex.qheart.helpers.intentClassForChallengeTemplate
import com.cymevex.qheart.helpers.isReviewExternally
import com.cymevex.qheart.helpers.isReviewInternally
import com.cymevex.qheart.helpers.lowercaseFirst
import com.cymevex.qheart.helpers.passivePredicateForChallengeTemplate
import com.cymevex.qheart.helpers.randomItem
import com.cymevex.qheart.helpers.securePreferences
import com.cymevex.qheart.helpers.shouldWaitToStartChallenge
import com.cymevex.qheart.helpers.trackControlTap

/**
 * Phrase pools passed to randomItem. The *Incoming lists supply coach lines inside messages, and
 * the *Responses lists supply the user's button labels.
 */
val okayResponses = listOf("Ok!", "All right!", "Sure thing!", "Sounds good!")
val comeBackLaterIncoming = listOf("Make sure to come back tomorrow for your next challenge!")
val congratsIncoming = listOf("Congratulations!", "Amazing!", "Wonderful!",
    "Great stuff!", "Excellent!")
val acceptQuestionIncoming = listOf("How about it?", "What do you say?")
val moveOnIncoming = listOf("Let's move on!", "Let's go on to something else!")
val alreadyCompletedIncoming = listOf("Well look at that.")
val goodLuckIncoming = listOf("Good luck!")
val descriptionIncoming = listOf("Here, we'd like you to",
    "In this challenge, we'd like you to",
    "During this challenge, we'd like you to",
    "For this challenge, we're asking you to")
val descriptionReadingIncoming = listOf("Here, we'd like you to check out")

val congratsResponses = listOf("Great!", "Awesome!", "Super!")

/**
 * Label of the skip button on ordinary challenge proposals. The private setter keeps writes inside
 * this file while other files can still read it.
 */
var skipText = "Skip Challenge"
    private set
/**
 * Label of the skip button on reading and website suggestions.
 */
var skipTextReadingMaterial = "Skip This"
    private set


/**
 * Delegates to hasBpRemindersSet on currentUser() for the given context.
 */
fun hasRemindersSet(context: Context) : Boolean {
    return currentUser().hasBpRemindersSet(context)
}

class ChallengesChatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : ChatView(context, attrs, defStyleAttr) {

    /**
     * Invoked by the buttons that end the conversation ("Thanks!", "Whoops", the come-back-later
     * and all-complete replies). While it is null, those taps only echo their label.
     */
    var done: (() -> Unit)? = null

    /**
     * When true, the tutorial branch of itemForCurrentState wins over every challenge state.
     * completeTutorial clears it.
     */
    var showTutorial: Boolean = false
    /**
     * Chooses the tutorial message. The only assignment in this class is Skipped, made by the
     * "Maybe Later" button.
     */
    var tutorialState: TutorialState = TutorialState.Begun

    /**
     * The challenge the conversation is about. completeChallenge, skipChallenge and startChallenge
     * all use !! on it and throw if it is null.
     */
    var currentChallengeModel: Challenge? = null

    /**
     * Set when getNextSuggestedChallengeTemplate returns null. itemForCurrentState tests it before
     * currentChallengeModel.
     */
    var challengesComplete = false
    /**
     * One-shot flag set by skipChallengeAndMoveOn. The next itemForCurrentState call turns it into
     * the "Ok. " prefix and clears it.
     */
    var justSkippedChallenge = false

    /**
     * Set when the user accepts a proposal, so the following started-state message is the short
     * "Great, you've accepted." line instead of the full description. That branch clears it again.
     */
    var justProposedChallenge = false

    /**
     * Bumped once before each item and once per posted text, so an item with three texts advances
     * it by four.
     */
    var nextMessageId = 0

    /**
     * The event name is "<state> challenge", for example "Skipped challenge". The Name property
     * falls back to "Unknown Challenge" when there is no model or no template for it. Nothing is
     * tracked while getActivity returns null.
     */
    fun trackCurrentChallengeWithState(state: String) {
        val name =
            currentChallengeModel?.let {
                challengeTemplateForModel(it)?.challengeName
            } ?: "Unknown Challenge"

        getActivity(this@ChallengesChatView)?.apply {
            getMixpanel().trackMap(
                "$state challenge",
                mapOf(
                    "Name" to name
                )
            )
        }

    }

    /**
     * Tracks first, then records completion. The !! means this must not run without a current
     * challenge.
     */
    fun completeChallenge() {
        trackCurrentChallengeWithState("Completed")
        com.cymevex.qheart.helpers.completeChallenge(currentChallengeModel!!)
    }

    fun skipChallenge() {
        trackCurrentChallengeWithState("Skipped")
        com.cymevex.qheart.helpers.skipChallenge(currentChallengeModel!!)
    }

    fun startChallenge() {
        trackCurrentChallengeWithState("Started")
        com.cymevex.qheart.helpers.startChallenge(currentChallengeModel!!)
    }

    /**
     * Order matters. The current model is skipped before addNextChallenge replaces it, and the
     * flag is set before addNextMessage reads it so the new proposal gets the "Ok. " prefix.
     */
    fun skipChallengeAndMoveOn() {
        skipChallenge()
        justSkippedChallenge = true
        addNextChallenge()
        addNextMessage()
    }

    /**
     * Stores the created challenge in currentChallengeModel as well as returning it, so callers
     * that ignore the result still switch to it.
     */
    fun addChallengeWithTemplate(template: ChallengeTemplate): Challenge? {
        currentChallengeModel =
            com.cymevex.qheart.helpers.addChallengeWithTemplate(template, context.applicationContext)
        return currentChallengeModel
    }

    /**
     * A null suggestion marks everything done and drops the current model. Otherwise the
     * challengesComplete flag is reset and the new challenge becomes current.
     */
    fun addNextChallenge() {
        val nextModel = getNextSuggestedChallengeTemplate()
        if (nextModel == null) {
            challengesComplete = true
            currentChallengeModel = null
        } else {
            challengesComplete = false
            currentChallengeModel = addChallengeWithTemplate(nextModel)
        }
    }

    /**
     * showTutorial must be cleared first. Otherwise addNextMessage would pick the tutorial branch
     * again instead of the new challenge.
     */
    fun completeTutorial() {
        showTutorial = false
        addNextChallenge()
        addNextMessage()
    }

    // Builds the next chat messages and reply buttons from the tutorial and challenge state.
    fun itemForCurrentState(): MessageItem {
        // The skip prefix is read and cleared on every call. Only the reading, website and
        // proposal messages actually prepend it, so other branches drop it.
        var skippedPrefixIfNecessary = ""

        if (justSkippedChallenge) {
            skippedPrefixIfNecessary = "Ok. "
            justSkippedChallenge = false
        }

        // Branches are tried in order: tutorial, all challenges complete, a current challenge,
        // then an error message when none of these hold.
        return when {
            showTutorial -> {
                var firstName =
                    securePreferences(context.applicationContext).getString(UserKey.FIRST_NAME_KEY.name, "")
                // Separates the name from the greeting; without a name the greeting is just "Hey,"
                firstName = if (firstName.isNullOrEmpty()) "" else " $firstName"
                when (tutorialState) {
                    TutorialState.Begun ->
                        MessageItem(
                            listOf(
                                "Hey$firstName, I’m Q, your personal Cymevex coach!",
                                "Let’s start with setting a few reminders to take your blood pressure. This will help you stay on track with a consistent schedule."
                            ),
                            listOf(ButtonWithAction("Maybe Later") {
                                // "Maybe Later" skips the current challenge through the !! in
                                // skipChallenge, so the tutorial must run with a non-null
                                // currentChallengeModel.
                                tutorialState = TutorialState.Skipped
                                skipChallenge()
                                addNextMessage()
                            }, ButtonWithAction("Ok, Set Reminders") {
                                // Opens RemindersActivity with reminder=bp under the
                                // SET_BP_REMINDERS request code. This lambda posts no message, so
                                // the conversation stays put until something calls addNextMessage
                                // after the activity returns.
                                getActivity(this)?.apply {
                                    this.startActivityForResult(
                                        Intent(this, RemindersActivity::class.java).apply {
                                            putExtra("reminder", "bp")
                                        },
                                        RequestKey.SET_BP_REMINDERS.ordinal
                                    )
                                }
                            })
                        )
                    TutorialState.AlreadyCompleted ->
                        MessageItem(
                            listOf<String>(
                                "Hey$firstName, I’m Q, your personal Cymevex coach!",
                                "You've already set your BP reminders, so let's go on to the next challenge."
                            ),
                            listOf(ButtonWithAction(randomItem(okayResponses)) {
                                // Every follow-up tutorial state replies through completeTutorial,
                                // which leaves the tutorial and proposes the next challenge.
                                completeTutorial()
                            })
                        )
                    TutorialState.Skipped ->
                        MessageItem(
                            listOf(
                                "Alright then, maybe later.",
                                "Let's get started on your next challenge!"
                            ),
                            listOf(ButtonWithAction(randomItem(okayResponses)) {
                                completeTutorial()
                            })
                        )
                    TutorialState.Completed ->
                        MessageItem(
                            listOf(
                                "Great, you've set your reminders!",
                                "Let's get started on your next challenge!"
                            ),
                            listOf(ButtonWithAction(randomItem(okayResponses)) {
                                completeTutorial()
                            })
                        )
                    TutorialState.NoRemindersSelected ->
                        MessageItem(
                            listOf(
                                "Hmm, you haven't set any reminder times.",
                                "That's okay, let's get started on your next challenge!"
                            ),
                            listOf(ButtonWithAction(randomItem(okayResponses)) {
                                completeTutorial()
                            })
                        )
                    TutorialState.DeniedPermissions ->
                        MessageItem(
                            listOf(
                                "Hmm, you you denied Apple Health permissions. You can always change this in your device settings.",
                                "Let's get started on your next challenge!"
                            ),
                            listOf(ButtonWithAction(randomItem(okayResponses)) {
                                completeTutorial()
                            })
                        )
                }
            }
            // Checked before currentChallengeModel, because addNextChallenge nulls the model in
            // the same step that sets this flag.
            challengesComplete -> MessageItem(
                listOf("You've completed all challenges! Stay tuned until we release more..."),
                listOf(ButtonWithAction(randomItem(okayResponses)) {
                    done?.invoke()
                })
            )
            currentChallengeModel != null -> {
                // The local copy gives a non-null value for the branches below. The !! on the
                // template throws if challengeTemplateForModel finds none for the model.
                val currentChallengeModel = currentChallengeModel!!
                val currentTemplate = challengeTemplateForModel(currentChallengeModel)!!
                val challengeName = currentTemplate.challengeName
                val challengeShortDescription = currentTemplate.challengeDescription
                // The model's timestamps are tested in this order: completed, skipped, started.
                // Then the template kind (internal review, external review) and finally a fresh
                // proposal. A model that is both started and completed therefore shows the
                // congratulations.
                when {
                    currentChallengeModel.completed != null ->
                        MessageItem(
                            listOf(randomItem(congratsIncoming) + " You've completed \"$challengeName\""),
                            listOf(ButtonWithAction(randomItem(congratsResponses)) {
                                // Moves straight on to the next suggestion. The next item is then
                                // either its proposal or the all-complete message.
                                addNextChallenge()
                                addNextMessage()
                            })
                        )
                    currentChallengeModel.skipped != null ->
                        MessageItem(
                            listOf("You skipped the last challenge, but we can move on to another one."),
                            listOf(ButtonWithAction(randomItem(okayResponses)) {
                                addNextChallenge()
                                addNextMessage()
                            })
                        )
                    currentChallengeModel.started != null -> {
                        // Without a just-made acceptance, the ongoing challenge is restated and
                        // the user can skip it or close the chat.
                        if (!justProposedChallenge) {
                            MessageItem(
                                listOf(
                                    "Your current challenge is \"$challengeName\".",
                                    randomItem(descriptionIncoming) + " " + challengeShortDescription.lowercaseFirst(),
                                    randomItem(goodLuckIncoming)
                                ),
                                listOf(ButtonWithAction(skipText) {
                                    skipChallengeAndMoveOn()
                                }, ButtonWithAction("Thanks!") {
                                    done?.invoke()
                                })
                            )
                        } else {
                            justProposedChallenge = false
                            MessageItem(
                                listOf("Great, you've accepted. " + randomItem(goodLuckIncoming)),
                                listOf(ButtonWithAction("Thanks!") {
                                    done?.invoke()
                                })
                            )
                        }
                    }
                    currentTemplate.isReviewInternally() -> {
                        // A passive predicate that returns true means the review already happened.
                        // The chat then moves on without marking this model completed or skipped.
                        // A null predicate or a false result offers the reading instead.
                        val passive = passivePredicateForChallengeTemplate(currentTemplate, context = getActivity(this))
                        if (passive?.invoke() == true) {
                            MessageItem(
                                listOf(
                                    "${randomItem(alreadyCompletedIncoming)} You've already completed reviewing \"$challengeName\". ${randomItem(
                                        moveOnIncoming
                                    )}"
                                ),
                                listOf(ButtonWithAction(randomItem(okayResponses)) {
                                    addNextChallenge()
                                    addNextMessage()
                                })
                            )
                        } else {
                            // true completes the challenge and false skips it. The addNextMessage
                            // that follows then lands in the completed or skipped branch.
                            val completedAction: ((Boolean) -> Unit) = {completed: Boolean ->
                                if(completed) completeChallenge() else skipChallenge()
                                addNextMessage()
                            }
                            MessageItem(
                                listOf(
                                    skippedPrefixIfNecessary + "Before waiting for the next challenge, here is some recommended reading to find out more about the app: \"$challengeName\".",
                                    randomItem(descriptionReadingIncoming) + " " + challengeShortDescription.lowercaseFirst()
                                ),
                                listOf(ButtonWithAction(skipTextReadingMaterial) {
                                    skipChallengeAndMoveOn()
                                }, ButtonWithAction(randomItem(okayResponses)) {
                                    // A Dialog is shown and its success callback completes the
                                    // challenge. An Intent is started for INTERNAL_REVIEW with the
                                    // template id attached. Any other result, including null,
                                    // counts as done at once.
                                    when (val content = contentForChallengeTemplate(currentTemplate, { completedAction(true) })) {
                                        is Dialog -> content.show()
                                        is Intent -> {
                                            content.putExtra(IntentKey.CHALLENGE_TEMPLATE_ID_KEY.name, currentTemplate.id)
                                            getActivity(this@ChallengesChatView)?.startActivityForResult(content, RequestKey.INTERNAL_REVIEW.ordinal)
                                        }
                                        else -> completedAction(true)
                                    }
                                }
                                )
                            )
                        }
                    }
                    currentTemplate.isReviewExternally() -> {
                        val completedAction: ((Boolean) -> Unit) = {
                            completeChallenge()
                            addNextMessage()
                        }
                        MessageItem(
                            listOf(
                                skippedPrefixIfNecessary + "Before waiting for the next challenge, here is a recommended website: \"$challengeName\".",
                                randomItem(descriptionReadingIncoming) + " " + challengeShortDescription.lowercaseFirst()
                            ),
                            listOf(ButtonWithAction(skipTextReadingMaterial) {
                                skipChallengeAndMoveOn()
                            }, ButtonWithAction(randomItem(okayResponses)) {
                                // Starts ExternalReviewActivity under the EXTERNAL_REVIEW request
                                // code with the template id. Completion is not recorded inside
                                // this lambda.
                                getActivity(this)?.apply {
                                    this.startActivityForResult(
                                        Intent(this, ExternalReviewActivity::class.java).apply {
                                            putExtra(IntentKey.CHALLENGE_TEMPLATE_ID_KEY.name, currentTemplate.id)
                                        },
                                        RequestKey.EXTERNAL_REVIEW.ordinal
                                    )
                                }
                            }
                            )
                        )
                    }
                    else ->
                        if (shouldWaitToStartChallenge(currentChallengeModel)) {
                            MessageItem(
                                listOf(randomItem(comeBackLaterIncoming)),
                                listOf(ButtonWithAction(randomItem(okayResponses)) {
                                    done?.invoke()
                                })
                            )
                        } else {
                            MessageItem(
                                listOf(
                                    skippedPrefixIfNecessary + "Your next recommended challenge is \"$challengeName\".",
                                    randomItem(descriptionIncoming) + " " + challengeShortDescription.lowercaseFirst(),
                                    "${randomItem(acceptQuestionIncoming)}"
                                ),
                                listOf(ButtonWithAction(skipText) {
                                    skipChallengeAndMoveOn()
                                }, ButtonWithAction(randomItem(okayResponses)) {
                                    // The flag is set before startChallenge and addNextMessage, so
                                    // the next item takes the short "you've accepted" form of the
                                    // started branch.
                                    justProposedChallenge = true
                                    startChallenge()
                                    addNextMessage()
                                })
                            )
                        }
                }
            }
            else ->
                MessageItem(
                    listOf("We're sorry, there was an error loading the next message."),
                    listOf(ButtonWithAction("Whoops") {
                        done?.invoke()
                    })
                )
        }
    }

    fun addNextMessage() {
        // The old buttons are cleared before the new item is built, so their stale actions cannot
        // fire while messages are being posted.
        clearButtons()
        val currentItem = itemForCurrentState()
        // Destructuring takes only the first component, the list of texts.
        val (messageTexts) = currentItem
        nextMessageId++
        for (textIndex in messageTexts.indices) {
            // Buttons appear only with the last text. For texts ["A", "B", "C"], they are set at
            // index 2 (size - 1). An empty list posts nothing and leaves the buttons hidden.
            val showButtons = (textIndex >= messageTexts.size - 1)
            newMessage(messageTexts[textIndex])
            nextMessageId++
            if (showButtons) {
                updateButtons(currentItem.buttonsWithActions)
            }
        }
    }

    /**
     * The buttons are hidden with INVISIBLE, which keeps their layout space, and given no-op
     * listeners so a stale action cannot run.
     */
    fun clearButtons() {
        findViewById<Button>(R.id.left_button).text = ""
        findViewById<Button>(R.id.right_button).text = ""
        findViewById<Button>(R.id.left_button).visibility = View.INVISIBLE
        findViewById<Button>(R.id.right_button).visibility = View.INVISIBLE
        findViewById<Button>(R.id.left_button).setOnClickListener {}
        findViewById<Button>(R.id.right_button).setOnClickListener {}
    }

    /**
     * Only the first two entries are used: left, then right. With a single entry the right button
     * becomes GONE, so it no longer takes up space.
     */
    fun updateButtons(buttonsWithActions: List<ButtonWithAction>) {
        clearButtons()
        if (buttonsWithActions.size > 0) {
            findViewById<Button>(R.id.left_button).text = buttonsWithActions[0].button
            findViewById<Button>(R.id.left_button).visibility = View.VISIBLE
            // Each tap logs the control, clears both buttons so a second tap can't repeat the
            // action, and echoes the label as the user's message. Only then does it run the
            // action, so the echo comes before any coach reply the action posts.
            findViewById<Button>(R.id.left_button).setOnClickListener {
                getActivity(this)?.apply {
                    trackControlTap(this@ChallengesChatView.findViewById<Button>(R.id.left_button))
                }
                clearButtons()
                sendMessage(buttonsWithActions[0].button)
                buttonsWithActions[0].action()
            }
        }
        if (buttonsWithActions.size > 1) {
            findViewById<Button>(R.id.right_button).text = buttonsWithActions[1].button
            findViewById<Button>(R.id.right_button).visibility = View.VISIBLE
            findViewById<Button>(R.id.right_button).setOnClickListener {
                getActivity(this)?.apply {
                    trackControlTap(this@ChallengesChatView.findViewById<Button>(R.id.right_button))
                }
                clearButtons()
                sendMessage(buttonsWithActions[1].button)
                buttonsWithActions[1].action()
            }
        } else {
            findViewById<Button>(R.id.right_button).visibility = View.GONE
        }
    }

    /**
     * Returns null unless the template is an internal review with a subtype. The non-null result
     * of context.friendlyFloatWithName is preferred. Otherwise an Intent is built for the
     * template's intent class. That fallback is null when there is no class or no activity.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun contentForChallengeTemplate(
        challengeTemplate: ChallengeTemplate,
        successAction: ((Any) -> Unit)? = null
    ): Any? =
        if (challengeTemplate.isReviewInternally()) {
            challengeTemplate.challengeSubtype?.let { subtype ->
                context.friendlyFloatWithName(subtype, successAction) ?: intentClassForChallengeTemplate(challengeTemplate)?.let { intentClass ->
                    getActivity(this@ChallengesChatView)?.let { activity ->
                        Intent(activity, intentClass)
                    }
                }
            }
        } else null
}
