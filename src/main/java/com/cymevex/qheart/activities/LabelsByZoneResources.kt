/*
 * Bundles a layout and a color integer, compared by value as a data class.
 */
package com.cymevex.qheart.activities

data class LabelsByZoneResources(val layout: Int, val color: Int)
