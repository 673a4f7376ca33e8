/*
 * Row kinds for VitalListAdapter, matched against each row's position by ordinal.
 */
package com.cymevex.qheart.activities

enum class ViewType {
    DATE_LABEL, CARD_VIEW
}
