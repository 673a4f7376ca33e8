/*
 * Adds a toolbar "next" action on top of the reveal activity. Subclasses control its title,
 * enabled state and click behaviour through the fields and shouldEnableNextButton.
 * updateNextButton syncs the floating action button and invalidates the menu so
 * onPrepareOptionsMenu applies the same state to the menu item.
 */
package com.cymevex.qheart.activities

import android.support.design.widget.FloatingActionButton
import android.view.Menu
import android.view.MenuItem
import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.enableFloatingActionButton

abstract class RevealToolbarActivity : RevealActivity() {

    var floatingActionButton: FloatingActionButton? = null
    var rightButtonText: String? = null
    var rightButtonAction: (() -> Unit)? = null

    open fun shouldEnableNextButton() = true

    /**
     * The default argument is evaluated on each call, so it reflects the subclass's current
     * answer.
     */
    fun updateNextButton(enable: Boolean = shouldEnableNextButton()) {
        enableFloatingActionButton(this, floatingActionButton, enable)
        invalidateOptionsMenu()
    }

    open fun checkForErrors(): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_next, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.action_next)
        // When null, the title from the menu resource stays.
        rightButtonText?.let { item.title = it }
        item.isEnabled = shouldEnableNextButton()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_next -> {
                // Returns true even when no action is set, so the click is consumed either way.
                rightButtonAction?.invoke()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
