/*
 * Keeps a process-wide list of OnJPushMessageListener objects and forwards each custom or
 * notification message to every registered listener in registration order. Adding a listener that
 * is already present (by equals) does nothing, so each listener gets one callback per dispatch.
 */
package com.ralritia.tcyh.util

import com.ralritia.tcyh.push.data.JPMessage
import com.ralritia.tcyh.push.data.JPNotifyMessage

object JPushHelper{

    private val listeners: ArrayList<OnJPushMessageListener> = ArrayList()

    fun addJPushMessageListener(listener: OnJPushMessageListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeJPushMessageListener(listener: OnJPushMessageListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun dispatchCustomMessage(message: JPMessage) {
        for (listener in listeners) {
            listener.onCustomMessage(message)
        }
    }

    fun dispatchNotifyMessage(message: JPNotifyMessage) {
        for (listener in listeners) {
            listener.onNotifyMessage(message)
        }
    }
}
