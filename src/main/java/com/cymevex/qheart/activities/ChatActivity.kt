/*
 * Sets up the challenges chat screen by choosing which challenge the chat view shows, then moving
 * the conversation forward. onCreate picks one of four paths: an unfinished tutorial, the latest
 * challenge, a fresh next challenge, or a new tutorial built from a template. It then sets the
 * tutorial state and adds the first message. onActivityResult handles returns from the review and
 * reminder screens by completing or skipping the current challenge before adding the next message.
 * tutorialCompleted carries the outcome of the selection step into the tutorial-display step.
 */
package com.cymevex.qheart.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.NavUtils
import android.util.Log
import co.renlania.android.ChatView
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.LOG_TAG
import com.cymevex.qheart.helpers.LoggableActivity
import com.cymevex.qheart.helpers.RequestKey
import com.cymevex.qheart.helpers.getChallengeTutorialModel
import com.cymevex.qheart.helpers.getChallengeTutorialTemplate
import com.cymevex.qheart.helpers.challengesComplete
import com.cymevex.qheart.helpers.currentUser
import com.cymevex.qheart.helpers.getLatestChallengeModel
import com.cymevex.qheart.helpers.hasBpRemindersSet
import com.cymevex.qheart.helpers.trackControlTap
import com.cymevex.qheart.views.TutorialState
import com.cymevex.qheart.views.hasRemindersSet
import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : LoggableActivity() {
    override val loggingDescription = "Challenges Screen"
    // Set during onCreate's model selection. It is true when the tutorial was completed or
    // skipped, or when no tutorial template exists, and it decides whether the tutorial is shown.
    var tutorialCompleted = false
    var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        // The listener ignores typing and received-message events and accepts every sent message
        // by returning true.
        chat_view.setChatListener(object : ChatView.ChatListener {
            override fun userIsTyping() {

            }

            override fun userHasStoppedTyping() {

            }

            override fun onMessageReceived(message: String) {

            }

            override fun sendMessage(message: String): Boolean {
                return true
            }
        })

        chat_view.challengesComplete = challengesComplete()

        val tutorialModel = getChallengeTutorialModel()
        if (tutorialModel != null) {
            // A stored tutorial still counts as open only while both completed and skipped are
            // null; either value being set moves the screen on to regular challenges.
            if (tutorialModel.completed == null && tutorialModel.skipped == null) {
                tutorialCompleted = false
                chat_view.currentChallengeModel = tutorialModel
                Log.d(LOG_TAG, "Tutorial with start " + tutorialModel.started)
            } else {
                tutorialCompleted = true
                Log.d(LOG_TAG, "Tutorial with completed " + tutorialModel.completed)

                val current = getLatestChallengeModel()
                if (current != null) {
                    Log.d(LOG_TAG, "Found current challenge")
                    chat_view.currentChallengeModel = current
                } else {
                    // With no latest challenge model found, the chat view is asked to add the next
                    // challenge itself.
                    chat_view.addNextChallenge()
                }
            }
        } else {
            // No tutorial model is stored yet, so one is created from the template and started;
            // the log below reads started only after startChallenge has run.
            val challengeTemplate = getChallengeTutorialTemplate()
            if (challengeTemplate != null) {
                tutorialCompleted = false
                chat_view.addChallengeWithTemplate(challengeTemplate)
                chat_view.startChallenge()
                Log.d(LOG_TAG, "Added tutorial with start " + chat_view.currentChallengeModel?.started)
            } else {
                Log.d(LOG_TAG, "Could Not Locate Challenges")
                // Without a template there is no tutorial to run, so it is treated as completed
                // and hidden.
                tutorialCompleted = true
            }
        }

        chat_view.showTutorial = !tutorialCompleted

        if (firstLoad) {
            if (tutorialCompleted) {
                chat_view.showTutorial = false
            }

            // If reminders are already set, the tutorial challenge is completed at once with state
            // AlreadyCompleted; otherwise the tutorial begins.
            if (chat_view.showTutorial) {
                if (hasRemindersSet(applicationContext)) {
                    chat_view.tutorialState = TutorialState.AlreadyCompleted
                    chat_view.completeChallenge()
                } else {
                    chat_view.tutorialState = TutorialState.Begun
                }
            }
            // Runs after tutorialState is chosen, so the first message added can reflect that
            // state.
            chat_view.addNextMessage()
            firstLoad = false
        }

        chat_view.done = {
            this.trackControlTap("Done")

            // Navigate up to the parent activity
            NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this)!!)
        }
    }

    // Results are matched against RequestKey ordinals, so each launching call must use the ordinal
    // of the same key as its request code. Every handled case ends with addNextMessage, and
    // unmatched codes are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            RequestKey.INTERNAL_REVIEW.ordinal -> {
                chat_view.completeChallenge()
                chat_view.addNextMessage()
            }
            RequestKey.EXTERNAL_REVIEW.ordinal -> {
                chat_view.completeChallenge()
                chat_view.addNextMessage()
            }
            RequestKey.SET_BP_REMINDERS.ordinal -> {
                val user = currentUser()
                // Setting reminders completes the tutorial challenge only if BP reminders now
                // exist; backing out without any skips it with state NoRemindersSelected.
                if (user.hasBpRemindersSet(applicationContext)) {
                    chat_view.tutorialState = TutorialState.Completed
                    chat_view.completeChallenge()
                } else {
                    chat_view.tutorialState = TutorialState.NoRemindersSelected
                    chat_view.skipChallenge()
                }
                chat_view.addNextMessage()
            }
        }
    }
}
