package com.ralritia.tcyh.main.activity.message

import android.app.Activity
import android.content.Intent

/**
 * Each call starts a new ChatMessageActivity; the two extras carry the target user and chat type.
 */
class StartChatAction(
    private val activity: Activity,
    private val toChatImUserId: String,
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(activity, ChatMessageActivity::class.java)
        intent.putExtra("toChatImUserId", toChatImUserId)
        intent.putExtra("toChatType", type)
        activity.startActivity(intent)
    }
}
