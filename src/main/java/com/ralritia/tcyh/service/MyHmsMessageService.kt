/*
 * Receives refreshed HMS push tokens and, only when EaseMob is initialised and logged in, uploads
 * each one to the chat server on a new thread.
 */
package com.ralritia.tcyh.service

import android.text.TextUtils
import com.hyphenate.chat.EMClient
import com.huawei.hms.push.HmsMessageService
import com.renbevan.easemob.EaseMobClient

class MyHmsMessageService : HmsMessageService() {
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        token?.let {
            if (TextUtils.isEmpty(token) || !EaseMobClient.isInitSuccess() || !EaseMobClient.isLogin()){
                return
            }
            Thread {
                EMClient.getInstance().sendHMSPushTokenToServer(token)
            }.start()
        }
    }

}
