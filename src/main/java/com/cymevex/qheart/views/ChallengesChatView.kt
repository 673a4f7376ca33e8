package com.cymevex.qheart.views

import android.content.Context

import com.cymevex.qheart.helpers.currentUser
import com.cymevex.qheart.helpers.hasBpRemindersSet

/**
 * Each list holds interchangeable wordings for one kind of chat message, so a reply can vary.
 */
val OkayResponses = listOf("Ok!", "All right!", "Sure thing!", "Sounds good!")
val ComeBackLaterIncoming = listOf("Make sure to come back tomorrow for your next challenge!")
val CongratsIncoming = listOf("Congratulations!", "Amazing!", "Wonderful!",
    "Great stuff!", "Excellent!")
val AcceptQuestionIncoming = listOf("How about it?", "What do you say?")
val MoveOnIncoming = listOf("Let's move on!", "Let's go on to something else!")
val AlreadyCompletedIncoming = listOf("Well look at that.")
val GoodLuckIncoming = listOf("Good luck!")
val DescriptionIncoming = listOf("Here, we'd like you to",
    "In this challenge, we'd like you to",
    "During this challenge, we'd like you to",
    "For this challenge, we're asking you to")
val DescriptionReadingIncoming = listOf("Here, we'd like you to check out")

val CongratsResponses = listOf("Great!", "Awesome!", "Super!")

/**
 * The skip labels are readable everywhere but can only be reassigned within this file.
 */
var SkipText = "Skip Challenge"
    private set
var SkipTextReadingMaterial = "Skip This"
    private set


/**
 * Only considers currentUser(); reminders of other users are ignored.
 */
fun hasRemindersSet(context: Context) : Boolean {
    return hasBpRemindersSet(currentUser(), context)
}
