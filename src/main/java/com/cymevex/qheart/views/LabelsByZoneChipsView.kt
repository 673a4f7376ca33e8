/*
 * Extends ChipsView with three icon slots and two mutable tag lists, which callers fill and read.
 * NoneButtonChip wraps a Tag labelled "None" created with the flag true.
 */
package com.cymevex.qheart.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.doodle.android.chips.ChipsView

class LabelsByZoneChipsView : ChipsView {
    var iconViewActiveCircle: RingView? = null
    var iconViewActive: ImageView? = null
    var iconViewInactive: ImageView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Tags queued for removal and addition. Nothing inside the class reads or applies them.
     */
    val tagsToDelete = mutableListOf<ChipsView.Tag>()
    val tagsToAdd = mutableListOf<ChipsView.Tag>()

    inner class NoneButtonChip() : ChipsView.Chip(ChipsView.Tag("None", true))
}
