package com.cymevex.qheart.activities

import com.cymevex.androidsdk.model.Vital

// USE ONLY OF THE 2 PROPERTIES - *d* or *v*.
data class VitalOrDate (
        val type: ViewType,
        val v: Vital? = null,
        val d: String? = null
)
