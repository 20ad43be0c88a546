package com.ralritia.tcyh.util

/**
 * EventBus event between screens: action is one of the EventAction values (or a share channel),
 * data the object that goes with it.
 */
class PushEvent(val action: String, val data: Any? = null)
