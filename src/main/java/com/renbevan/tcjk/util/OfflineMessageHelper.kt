package com.renbevan.tcjk.util

import android.content.Context
import android.content.Intent
import com.ralritia.basemodule.provider.data.OfficeMessage

/**
 * Opens the conversation of the offline push message the user tapped (Huawei and Xiaomi push):
 * the group chat when the message names a group (g), else the one-to-one chat with its sender (f).
 * The chat screens belong to the app, so they are named by class name.
 */
object OfflineMessageHelper {

    private const val CHAT = "com.ralritia.tcyh.main.activity.message.ChatMessageActivity"
    private const val GROUP_CHAT = "com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity"

    private var message: OfficeMessage? = null

    fun setOfficeMessage(officeMessage: OfficeMessage?) {
        message = officeMessage
    }

    /**
     * Opens the chat of the message set last, once; without one it does nothing.
     */
    fun handleMessage(context: Context) {
        val officeMessage = message ?: return
        message = null
        val group = officeMessage.g
        val intent = if (group.isNullOrEmpty()) {
            Intent().setClassName(context, CHAT).putExtra("toChatImUserId", officeMessage.f)
        } else {
            Intent().setClassName(context, GROUP_CHAT)
                .putExtra("toChatImUserId", group)
                .putExtra("patientId", officeMessage.f)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }
}
