package com.ralritia.tcyh.main.activity.message

import android.app.Activity
import android.content.Intent

/**
 * Opens the group chat screen; the group id is passed under the "toChatImUserId" key.
 */
internal class StartChatAction(
    private val context: Activity,
    private val groupId: String,
    private val patientId: String
) : () -> Unit {
    override fun invoke() {
        Intent(context, ChatGroupMessageActivity::class.java).apply {
            putExtra("toChatImUserId", groupId)
            putExtra("patientId", patientId)
            context.startActivity(this)
        }
    }
}
