/*
 * Lists three challenge states: Started, Completed and Skipped.
 */
package com.cymevex.qheart.views

enum class CurrentChallengeState { Started, Completed, Skipped }
