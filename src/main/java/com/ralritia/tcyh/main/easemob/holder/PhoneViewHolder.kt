/*
 * Renders a call-record message. It chooses the status text and end icon from the "videoTime"
 * entry in the message's ext map, and acknowledges received messages as read.
 */
package com.ralritia.tcyh.main.easemob.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.tcyh.R

class PhoneViewHolder(itemView: View) : EaseCommonViewHolder(itemView) {

    var contentView: TextView = itemView.findViewById(R.id.voice_tag)
    var endView: ImageView = itemView.findViewById(R.id.voice_end)


    override fun initData(context: Context, message: EMMessage) {
        super.initData(context, message)

        // A value containing ":" is taken as a call length, so "01:23" shows "通话时长 01:23" with the
        // hang-up icon. Any other value is shown as it is with the cancel icon. A missing entry
        // shows "未接通".
        if (message.ext()["videoTime"] != null && message.ext()["videoTime"].toString()
                .contains(":")
        ) {
            contentView.text = ("通话时长 ${message.ext()["videoTime"]}")
            endView.loadImageUrl(R.drawable.ic_im_guaduan)
        } else if (message.ext()["videoTime"] != null) {
            contentView.text = (message.ext()["videoTime"].toString())
            endView.loadImageUrl(R.drawable.ic_im_quxiao)
        } else {
            contentView.text = ("未接通")
            endView.loadImageUrl(R.drawable.ic_im_quxiao)
        }
    }

    /**
     * Marks the received call record as read for its sender.
     */
    override fun receviceData(message: EMMessage) {
        super.receviceData(message)
        EMClient.getInstance().chatManager().ackMessageRead(message.from, message.msgId)
    }
}
