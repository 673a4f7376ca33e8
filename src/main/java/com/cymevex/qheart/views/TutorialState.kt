/*
 * Lists the states a tutorial run can be in or end with.
 */
package com.cymevex.qheart.views

@Suppress("unused")
enum class TutorialState {
    Begun,
    AlreadyCompleted,
    DeniedPermissions,
    NoRemindersSelected,
    Skipped,
    Completed,
}
