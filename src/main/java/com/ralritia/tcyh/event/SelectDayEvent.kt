/*
 * Wraps a nullable date string in a data class compared by value.
 */
package com.ralritia.tcyh.event

data class SelectDayEvent(
    var date: String?
)
