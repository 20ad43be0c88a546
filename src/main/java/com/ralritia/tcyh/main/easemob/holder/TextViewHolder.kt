/*
 * Displays a plain text chat message with emoji codes rendered as images. A long press opens a
 * popup menu whose choices depend on the message direction, and received messages are acknowledged
 * as read.
 */
package com.ralritia.tcyh.main.easemob.holder

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.renbevan.easemob.emoji.EaseSmileUtils
import com.ralritia.tcyh.R

class TextViewHolder(itemView: View, recyclerView: RecyclerView? = null) :
    EaseCommonViewHolder(itemView, recyclerView) {

    var contentView: TextView = itemView.findViewById(R.id.tv_chatcontent)


    override fun initData(context: Context, message: EMMessage) {
        super.initData(context, message)
        // Only messages with a text body may be bound here, because the cast fails for any other
        // body type.
        val span =
            EaseSmileUtils.getSmiledText(context, (message.body as EMTextMessageBody).message)
        // 设置内容到tv_chatcontent
        contentView.setText(span, TextView.BufferType.SPANNABLE)
        // Sent messages offer copy and recall, while received ones offer only copy. Returning true
        // consumes the long press, so no click fires after it.
        contentView.setOnLongClickListener {
            if (message.direct() == EMMessage.Direct.SEND) {
                showPop(contentView, arrayOf("复制", "撤回"))
            } else showPop(contentView, arrayOf("复制"))
            true
        }
    }

    /**
     * The read acknowledgement uses the sender's id and the message id, the same as the other
     * holders.
     */
    override fun receviceData(message: EMMessage) {
        super.receviceData(message)
        EMClient.getInstance().chatManager().ackMessageRead(message.from, message.msgId)
    }
}
