/*
 * Pairs an event name with a payload of any type, or null.
 */
package com.renbevan.easemob.event

data class EventConf(
    var event : String,
    var obj : Any?
)
