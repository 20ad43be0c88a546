/*
 * Parsed notification with an id, title and content, plus the same type code, optional JPType and
 * payload as JPMessage.
 */
package com.ralritia.tcyh.push.data

data class JPNotifyMessage(
        var notificationId: Int,
        var notificationTitle: String,
        var notificationContent: String,
        var type: Int,
        var jpType: JPType?,
        var obj: JPBaseObj
)
