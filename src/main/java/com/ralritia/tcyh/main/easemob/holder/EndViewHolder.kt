/*
 * Row holder with no views of its own. On receive, it runs the base handling and then acknowledges
 * the message as read to its sender.
 */
package com.ralritia.tcyh.main.easemob.holder

import android.view.View

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

class EndViewHolder(itemView: View) : EaseCommonViewHolder(itemView) {
    override fun receviceData(message: EMMessage) {
        super.receviceData(message)
        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(),
                message.getMsgId())
    }

}
