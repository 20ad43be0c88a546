/*
 * Handles a click on a Xiaomi push notification. After the Hyphenate base handling and a log line,
 * the message content is parsed as JSON into OfficeMessage. It is then handed to
 * OfflineMessageHelper, and a sound file is played through VoicePlayer.
 */
package com.ralritia.tcyh.main.easemob.receiver

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.push.platform.mi.EMMiMsgReceiver
import com.renbevan.tcjk.util.OfflineMessageHelper
import com.renbevan.tcjk.util.VoicePlayer
import com.ralritia.basemodule.provider.data.OfficeMessage
import com.ralritia.basemodule.utils.Logger
import com.xiaomi.mipush.sdk.MiPushMessage

class EmMiReceiver : EMMiMsgReceiver() {
    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageClicked(context, message)
        Logger.d(EmMiReceiver::class.java, message.toString())

        //获取消息内容
        val miMessage = message?.content
        // The TypeToken gives Gson the full target type for OfficeMessage.
        val token = object : TypeToken<OfficeMessage>() {}.type
        val miMessage1 = Gson().fromJson<OfficeMessage>(miMessage, token)
        val toString = miMessage1.toString()
        Logger.d(EmMiReceiver::class.java, "miMessage="+toString)
        // The message is stored first and handleMessage receives only the context, so these two
        // calls must stay in this order.
        OfflineMessageHelper.setOfficeMessage(miMessage1)
        OfflineMessageHelper.handleMessage(context!!)
        VoicePlayer.getInstance().modeIndicater(context,"msg_rec.wav",false,false,true)
    }
}
