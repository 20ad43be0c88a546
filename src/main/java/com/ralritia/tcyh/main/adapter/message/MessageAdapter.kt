package com.ralritia.tcyh.main.adapter.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.renbevan.easemob.emoji.EaseSmileUtils
import com.ralritia.basemodule.basedata.ImUserInfoDaoHelper
import com.ralritia.basemodule.ext.loadAliHeadPortrait
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.message.ChatMessageActivity
import com.ralritia.tcyh.main.activity.message.MessageListActivity
import com.ralritia.tcyh.main.easemob.EaseCommonUtils
import com.ralritia.tcyh.util.DateUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date

/**
 * 消息页面数据加载
 */
class MessageAdapter(data: List<EMConversation>) :
    BaseQuickAdapter<EMConversation, BaseViewHolder>(R.layout.item_message, data) {
    /**
     * Rows with a null holder or conversation are skipped, so a recycled view keeps whatever it
     * showed before.
     */
    override fun convert(helper: BaseViewHolder?, emConversation: EMConversation?) {

        if (helper != null && emConversation != null) {
            // Both ids are reported through the adapter's child-click listener. Chat rows also get
            // their own singleClick handler on message_layout below.
            helper.addOnClickListener(R.id.message_layout)
            helper.addOnClickListener(R.id.delete_message)
            val itemView = helper?.itemView
            if (itemView != null) {
                val userId = emConversation!!.conversationId()
                // Title, avatar and click handling are only bound for one-to-one Chat
                // conversations.
                if (emConversation!!.getType() === EMConversation.EMConversationType.Chat) {
                    // Ids with this prefix take "name" and "url" from the last message's ext map
                    // instead of the local user store.
                    if (userId.startsWith("12345678")) {
                        val titleView: TextView = itemView.findViewById(R.id.message_title)
                        titleView.text = emConversation!!.getLastMessage().ext().get("name").toString()
                        val headView: CircleImageView = itemView.findViewById(R.id.message_head)
                        headView.loadAliHeadPortrait(
                            emConversation!!.getLastMessage().ext().get("url").toString()
                        )
                        // mContext is cast to MainActivity when the row is clicked, so these rows
                        // only work while hosted by MainActivity.
                        itemView.findViewById<LinearLayout>(R.id.message_layout).singleClick {
                            // Ids with the longer prefix open the order messages (2); every
                            // other prefixed id opens the system messages (1).
                            if (userId.startsWith("123456783")) {
                                MessageListActivity.start(
                                    (mContext as MainActivity),
                                    2
                                )
                            } else {
                                MessageListActivity.start(
                                    (mContext as MainActivity),
                                    1
                                )
                            }
                        }
                    } else {
                        // When no user is stored for this id, the avatar is loaded with null and
                        // the title is cleared.
                        val userinfo = ImUserInfoDaoHelper.fetchUserInfoFromDao(
                            mContext,
                            userId
                        )
                        val headView: CircleImageView = itemView.findViewById(R.id.message_head)
                        headView.loadAliHeadPortrait(userinfo?.userPortrait)

                        itemView.findViewById<TextView>(R.id.message_title).text =
                            userinfo?.nickName ?: null
                        itemView.findViewById<LinearLayout>(R.id.message_layout).singleClick {
                            ChatMessageActivity.start(
                                (mContext as MainActivity),
                                userId
                            )
                        }
                    }
                }

                // A zero count uses INVISIBLE rather than GONE, so the badge keeps its space in
                // the row. For example, 3 unread messages show "3".
                if (emConversation!!!!.getUnreadMsgCount() > 0) {
                    itemView.findViewById<TextView>(R.id.message_num).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.message_num)
                        .setText(emConversation!!!!.getUnreadMsgCount().toString() + "")
                } else {
                    itemView.findViewById<TextView>(R.id.message_num).visibility =
                        View.INVISIBLE
                }

                // The failure icon uses GONE, so it takes no space unless the last message failed
                // to send.
                if (emConversation!!!!.getLastMessage() != null && emConversation!!!!.getLastMessage().status() == EMMessage.Status.FAIL) {
                    itemView.findViewById<ImageView>(R.id.message_status).visibility =
                        View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.message_status).visibility =
                        View.GONE
                }

                if (emConversation!!!!.getLastMessage() != null) {
                    // Call and report types get a fixed label. Any other msgType, or none at all,
                    // falls back to the message digest with emoji spans, which is why SPANNABLE is
                    // used.
                    if (emConversation!!!!.getLastMessage().ext().get("msgType") != null) {
                        if (emConversation!!!!.getLastMessage().ext().get("msgType") == "videocall") {
                            itemView.findViewById<TextView>(R.id.message_info).setText("[视频通话]")
                        } else if (emConversation!!!!.getLastMessage().ext()
                                .get("msgType") == "audiocall"
                        ) {
                            itemView.findViewById<TextView>(R.id.message_info).setText("[音频通话]")
                        } else if (emConversation!!!!.getLastMessage().ext()
                                .get("msgType") == "im_profession_patient"
                        ) {
                            itemView.findViewById<TextView>(R.id.message_info).setText("[病人报告]")
                        } else if (emConversation!!!!.getLastMessage().ext()
                                .get("msgType") == "im_profession_doctor"
                        ) {
                            itemView.findViewById<TextView>(R.id.message_info).setText("[诊断单]")
                        } else {
                            itemView.findViewById<TextView>(R.id.message_info).setText(
                                EaseSmileUtils.getSmiledText(
                                    mContext,
                                    EaseCommonUtils.getMessageDigest(
                                        emConversation!!!!.getLastMessage(),
                                        mContext
                                    )
                                ), TextView.BufferType.SPANNABLE
                            )
                        }
                    } else {
                        itemView.findViewById<TextView>(R.id.message_info).setText(
                            EaseSmileUtils.getSmiledText(
                                mContext,
                                EaseCommonUtils.getMessageDigest(
                                    emConversation!!!!.getLastMessage(),
                                    mContext
                                )
                            ), TextView.BufferType.SPANNABLE
                        )
                    }

                    // Date reads msgTime as milliseconds since the epoch.
                    itemView.findViewById<TextView>(R.id.message_date).setText(
                        DateUtils.getTimestampString2(Date(
                        emConversation!!!!.getLastMessage().msgTime)))
                } else {
                    // With no last message, the preview and date are cleared so a recycled row
                    // does not show another conversation's text.
                    itemView.findViewById<TextView>(R.id.message_info).setText("")
                    itemView.findViewById<TextView>(R.id.message_date).setText("")
                }
            }
        }
    }
}
