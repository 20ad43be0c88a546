package com.renbevan.easemob

import android.content.Context
import com.hyphenate.chat.EMMessage
import com.ralritia.basemodule.common.BaseApplication

/**
 * "Ding" messages: text messages whose sender asks for read receipts from every receiver. The
 * helper creates them and keeps the ids of the ones created until they are deleted.
 */
class EaseDingMessageHelper private constructor() {

    private val preferences =
        BaseApplication.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    fun createDingMessage(to: String, content: String): EMMessage {
        val message = EMMessage.createTxtSendMessage(content, to)
        message.setAttribute(KEY_DING, true)
        preferences.edit().putBoolean(message.msgId, true).apply()
        return message
    }

    /** Forgets the message's ding record. */
    fun delete(message: EMMessage) {
        preferences.edit().remove(message.msgId).apply()
    }

    companion object {
        private const val PREFERENCE_NAME = "easemob_ding_messages"
        const val KEY_DING = "ding_message"

        private val instance by lazy { EaseDingMessageHelper() }

        @JvmStatic
        fun get(): EaseDingMessageHelper = instance
    }
}
