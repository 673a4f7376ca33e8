/*
 * Base activity whose toolbar has a single "next" item and an optional floating action button,
 * both enabled by shouldEnableNextButton. Subclasses set rightButtonText and rightButtonAction,
 * then call updateNextButton after a change. That call updates the button and invalidates the
 * menu, so onPrepareOptionsMenu re-reads the title and the enabled state. Up navigation returns to
 * the parent activity.
 */
package com.cymevex.qheart.helpers

import android.support.design.widget.FloatingActionButton
import android.support.v4.app.NavUtils
import android.view.Menu
import android.view.MenuItem
import com.cymevex.qheart.R

abstract class ToolbarActivity: LoggableActivity() {
    var rightButtonText: String? = null
    var rightButtonAction: (() -> Unit)? = null
    var floatingActionButton: FloatingActionButton? = null

    open fun shouldEnableNextButton(): Boolean = true

    /**
     * The default argument is evaluated at each call, so it reflects the current state.
     */
    fun updateNextButton(enable: Boolean = shouldEnableNextButton()) {
        enableFloatingActionButton(this, floatingActionButton, enable)
        invalidateOptionsMenu()
    }

    open fun checkForErrors(): Boolean = false

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_next, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.action_next)
        // When the text is null, the title from the menu resource stays.
        rightButtonText?.let { item.setTitle(it) }
        item.setEnabled(shouldEnableNextButton())

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId)
    {
        android.R.id.home -> {
            NavUtils.navigateUpFromSameTask(this)
            true
        }
        R.id.action_next -> {
            rightButtonAction?.invoke()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }
}
