/*
 * Named intervals; 8.64E7 is the number of milliseconds in one day (24 × 3600 × 1000).
 */
package com.cymevex.qheart.helpers

enum class TimingKey(val interval: Double) {
    LastTimePasswordChecked(8.64E7)
}
