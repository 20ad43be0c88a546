/*
 * Extends the Hyphenate push SDK's vivo receiver: a notification click gets the base handling
 * first, then the message's string form is logged at debug level. A null message logs as the text
 * null.
 */
package com.ralritia.tcyh.main.easemob.receiver

import android.content.Context
import com.hyphenate.push.platform.vivo.EMVivoMsgReceiver
import com.ralritia.basemodule.utils.Logger
import com.vivo.push.model.UPSNotificationMessage

class EMVivoReceiver : EMVivoMsgReceiver() {
    override fun onNotificationMessageClicked(
        context: Context?,
        upsNotificationMessage: UPSNotificationMessage?
    ) {
        super.onNotificationMessageClicked(context, upsNotificationMessage)
        Logger.d(EMVivoReceiver::class.java, upsNotificationMessage.toString())
    }
}
