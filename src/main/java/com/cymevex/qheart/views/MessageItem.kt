/*
 * One coach turn: the texts to post and up to two reply buttons.
 */
package com.cymevex.qheart.views

data class MessageItem(val strings: List<String>, val buttonsWithActions: List<ButtonWithAction>)
