package com.ralritia.tcyh.main.activity.message

import android.app.Activity
import android.content.Intent

/**
 * Opens a chat screen: the group chat, with the group id under the "toChatImUserId" key and the
 * patient id, or the one-to-one chat, with the target user and the chat type. Each call starts a
 * new screen.
 */
internal class StartChatAction private constructor(
    private val context: Activity,
    private val intent: Intent
) : () -> Unit {

    constructor(context: Activity, groupId: String?, patientId: String?) : this(
        context,
        Intent(context, ChatGroupMessageActivity::class.java)
            .putExtra("toChatImUserId", groupId)
            .putExtra("patientId", patientId)
    )

    constructor(activity: Activity, toChatImUserId: String, type: Int) : this(
        activity,
        Intent(activity, ChatMessageActivity::class.java)
            .putExtra("toChatImUserId", toChatImUserId)
            .putExtra("toChatType", type)
    )

    override fun invoke() {
        context.startActivity(intent)
    }
}
