/*
 * Holds an event string paired with an integer time value.
 */
package com.ralritia.tcyh.main.easemob

data class EventCall(var event: String, var time: Int)
