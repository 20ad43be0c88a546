/*
 * Callback contract for push messages; both methods default to no-ops, so implementers override
 * only what they need.
 */
package com.ralritia.tcyh.util

import com.ralritia.tcyh.push.data.JPMessage
import com.ralritia.tcyh.push.data.JPNotifyMessage

interface OnJPushMessageListener {
    fun onCustomMessage(message: JPMessage) {}

    fun onNotifyMessage(message: JPNotifyMessage) {}
}
