/*
 * Extends a chips view so that a tap keeps "None" apart from the other chips and, in a
 * single-selection row, leaves only the tapped chip selected. After each tap it refreshes three
 * icon views and calls an optional listener. Deleting a chip asks for confirmation and records the
 * tag in tagsToDelete. The plus chip opens a text dialog that adds a new, selected chip and
 * records it in tagsToAdd. The three icon views and taggingRow must be assigned before chips are
 * tapped or added, because they are read with !!.
 */
package com.cymevex.qheart.views

import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.doodle.android.chips.ChipsView
import com.cymevex.qheart.activities.TaggingRow
import com.cymevex.qheart.activities.TaggingRowResources

class TaggingChipsView: ChipsView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Tags removed through the delete dialog. A tag that was added and then deleted is also taken
     * out of tagsToAdd, so it never sits in both lists.
     */
    val tagsToDelete: MutableList<Tag> = mutableListOf()
    /**
     * Tags created through the plus chip's dialog, kept for the caller to act on.
     */
    val tagsToAdd: MutableList<Tag> = mutableListOf()

    var taggingResources: TaggingRowResources? = null
    var taggingRow: TaggingRow? = null

    var iconViewInactive: ImageView? = null
    var iconViewActive: ImageView? = null
    var iconViewActiveCircle: RingView? = null

    var onChipInteraction: (() -> Unit)? = null

    override fun onChipInteraction(chip: Chip, nameClicked: Boolean) {
        // "None" excludes every other chip; any other chip clears "None"
        if (chip !is NoneButtonChip) {
            for (c in chips) {
                if (c is NoneButtonChip) {
                    unselectChip(c)
                    break
                }
            }
        } else {
            unselectChipsExcept(chip)
        }

        // This runs after the None handling. In a single-selection row, a tap on either kind of
        // chip therefore leaves only that chip selected.
        if (taggingRow != null) {
            if (!taggingRow!!.allowsMultipleSelection) unselectChipsExcept(chip)
        }

        super.onChipInteraction(chip, nameClicked)
        updateIcon()
        onChipInteraction?.invoke()
    }

    /**
     * Uses only the selection count: zero shows the inactive icon, and one or more shows the
     * active icon with its ring.
     */
    fun updateIcon() {
        if (selectedChips.size == 0) {
            iconViewInactive!!.visibility = View.VISIBLE
            iconViewActive!!.visibility = View.GONE
            iconViewActiveCircle!!.visibility = View.GONE
        } else {
            iconViewInactive!!.visibility = View.GONE
            iconViewActive!!.visibility = View.VISIBLE
            iconViewActiveCircle!!.visibility = View.VISIBLE
        }
    }

    override fun onChipDeleteClick(chip: Chip) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle("Delete")
        alertDialog.setMessage(String.format("Are you sure you want to remove the label %s?", chip.tag.displayName))
        // The removal sits on the negative button. Cancel has an empty handler and only closes the
        // dialog.
        alertDialog.setNegativeButton("Delete") { _, _ ->
            tagsToDelete.add(chip.tag)
            tagsToAdd.remove(chip.tag)
            removeChip(chip)
        }
        alertDialog.setNeutralButton("Cancel") { _, _ -> }
        alertDialog.show()
    }

    inner class NoneButtonChip: Chip(Tag("None", true))
    inner class PlusButtonChip: Chip(Tag("+", true)) {
        override fun onClick(v: View) {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle("Add Tag")

            val input = EditText(context)
            // Only an empty entry is refused in the Add handler, so text made only of spaces is
            // accepted as a tag name.
            input.setMaxLines(1)
            val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            input.layoutParams = lp
            alertDialog.setView(input)

            alertDialog.setPositiveButton("Add") { _, _ ->
                if (!TextUtils.isEmpty(input.text)) {
                    // The shown chips, so a hidden template's name can be added again (and unhidden)
                    val descriptions = chips.map { it.tag.displayName }
                    // The match is exact and case-sensitive, so "Work" and "work" become separate
                    // chips. A name already shown is ignored without any message.
                    if (!descriptions.contains(input.text.toString())) {
                        val c = addChip(Tag(input.text.toString(), false), true)
                        tagsToAdd.add(c.tag)
                        c.isSelected = true
                        // As a tap would: "None" or, in a single-selection row, every other chip
                        // is cleared, and the icon and listener hear of it
                        if (!taggingRow!!.allowsMultipleSelection) unselectChipsExcept(c)
                        else chips.filterIsInstance<NoneButtonChip>().forEach { unselectChip(it) }
                        updateIcon()
                        onChipInteraction?.invoke()
                        // Move the plus chip back to the end
                        removeChip(this)
                        addChip(this)
                    }
                }
            }
            alertDialog.show()
        }
    }

}
