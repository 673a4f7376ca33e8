/*
 * Groups the layout, image and colour resource values for one tagging row.
 */
package com.cymevex.qheart.activities

data class TaggingRowResources(
        val layout: Int,
        val activeImage: Int,
        val inactiveImage: Int,
        val color: Int
)
