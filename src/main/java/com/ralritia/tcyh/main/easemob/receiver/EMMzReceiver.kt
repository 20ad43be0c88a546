/*
 * Extends the Hyphenate push SDK's Meizu receiver so that a notification click gets the base
 * handling first and is then logged under the MeizuPush tag.
 */
package com.ralritia.tcyh.main.easemob.receiver

import android.content.Context
import android.util.Log
import com.hyphenate.push.platform.meizu.EMMzMsgReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage

class EMMzReceiver : EMMzMsgReceiver() {

    override fun onNotificationClicked(context: Context?, mzPushMessage: MzPushMessage?) {
        super.onNotificationClicked(context, mzPushMessage)

        Log.i("MeizuPush", "onNotificationClicked: $mzPushMessage")
    }
}
