/*
 * Pairs a reply button's label with the code run when it is tapped.
 */
package com.cymevex.qheart.views

data class ButtonWithAction(val button: String, val action: () -> Unit)
