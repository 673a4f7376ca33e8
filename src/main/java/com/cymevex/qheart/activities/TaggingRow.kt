/*
 * Describes one tagging category row and whether it allows multiple or custom tags. Its tag
 * templates are looked up again on every read.
 */
package com.cymevex.qheart.activities

import com.cymevex.androidsdk.model.TagTemplate
import com.cymevex.qheart.helpers.TaggingCategory
import com.cymevex.qheart.helpers.tagTemplatesForCategory

class TaggingRow(
        val category: TaggingCategory,
        val allowsMultipleSelection : Boolean,
        val allowsCustomTags : Boolean
        ) {
    /**
     * equals is not overridden, so rows with equal hashes still compare unequal.
     */
    override fun hashCode(): Int {
        return category.hashCode()
    }
    val tagTemplates : List<TagTemplate>
        get() = tagTemplatesForCategory(category.stringValue)
}
