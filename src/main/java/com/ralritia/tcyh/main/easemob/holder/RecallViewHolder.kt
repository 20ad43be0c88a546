/*
 * Shows the tip for a recalled message, worded by who recalled it, and acknowledges received
 * messages as read.
 */
package com.ralritia.tcyh.main.easemob.holder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.ralritia.tcyh.R

class RecallViewHolder(itemView: View) : EaseCommonViewHolder(itemView) {
    private val tvRecallMessage: TextView = itemView.findViewById(R.id.recall_message_tip)
    override fun initData(context: Context, message: EMMessage) {
        super.initData(context, message)
        // A sent message means the local user recalled it; every other direction is reported as
        // the other party's recall.
        if (message.direct() == EMMessage.Direct.SEND) {
            tvRecallMessage.text = "你撤回了一条消息"
        } else {
            tvRecallMessage.text = "对方撤回了一条消息"
        }
    }

    override fun receviceData(message: EMMessage) {
        super.receviceData(message)
        EMClient.getInstance().chatManager().ackMessageRead(message.from, message.msgId)
    }
}
