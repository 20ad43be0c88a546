package com.ralritia.tcyh.main.adapter.message

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.renbevan.easemob.emoji.EaseSmileUtils
import com.ralritia.basemodule.basedata.ImUserInfoDaoHelper
import com.ralritia.basemodule.basedata.InquiryGroupDaoHelper
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.ext.loadAliHeadPortrait
import com.ralritia.basemodule.ext.loadHeadPortrait
import com.ralritia.basemodule.html.HtmlParser
import com.ralritia.provider.data.response.JPushMessageHintRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.message.ChatAssistantActivity
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.ChatMessageActivity
import com.ralritia.tcyh.main.activity.message.MessageListActivity
import com.ralritia.tcyh.main.easemob.EaseCommonUtils
import com.ralritia.tcyh.main.presenter.MessageFragmentPresenter
import com.ralritia.tcyh.util.DateUtils
import com.ralritia.tcyh.util.PushEvent

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * Lists push-hint header rows first, then one row per conversation. Both kinds use the same row
 * layout. For example, 2 headers and 5 conversations give 7 rows, and row 3 shows conversation 1.
 */
class ChatRecordViewAdapter(mContext: Activity, emConversations: List<EMConversation>, headerViewDataList: ArrayList<JPushMessageHintRes>,
                            mPresenter: MessageFragmentPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mContext: Activity = mContext
    var emConversations: List<EMConversation> = emConversations
    var headerViewDataList:ArrayList<JPushMessageHintRes> = headerViewDataList
    var mPresenter: MessageFragmentPresenter = mPresenter
    private var ITEM_TYPE_HEADER = 0
    private val ITEM_TYPE_CONTENT = 1

    /**
     * Any position below the header count is a header row. Every other position maps to a
     * conversation.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < headerViewDataList.size) {
            ITEM_TYPE_HEADER
        } else ITEM_TYPE_CONTENT
    }


    override fun getItemCount(): Int {
        return headerViewDataList.size + emConversations.size
    }

    /**
     * Both view types inflate the same layout, so each bind must set every field it relies on.
     * Rows are recycled and would otherwise show stale values.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.ease_row_chat_history, parent, false)
        return BaseViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == ITEM_TYPE_HEADER) {
            val itemView = holder.itemView
            val datas: JPushMessageHintRes = headerViewDataList[position]
            itemView.findViewById<TextView>(R.id.message_title).text = datas.title
            itemView.findViewById<TextView>(R.id.message_info).text = HtmlParser.buildSpannedText(datas.content)
            itemView.findViewById<TextView>(R.id.role_tag).visibility = View.GONE
            val headView: CircleImageView = itemView.findViewById(R.id.message_head)
            headView.loadAliHeadPortrait(datas.headUrl)
            itemView.findViewById<TextView>(R.id.time).text = DateUtils.getTimestampString2(DateUtils.getTime(datas.createTime))
            // The badge uses INVISIBLE rather than GONE, so the row keeps its layout whether or
            // not a count is shown.
            if (datas.unHandleCount > 0) {
                // unread message count
                itemView.findViewById<TextView>(R.id.message_num).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.message_num).text = datas.unHandleCount.toString()
            } else {
                itemView.findViewById<TextView>(R.id.message_num).visibility = View.INVISIBLE
            }
            // Opens the message list for this hint's type.
            itemView.findViewById<RelativeLayout>(R.id.item_row).singleClick {
                MessageListActivity.start(mContext, datas.type)
            }
        } else {
            val itemView = holder.itemView
            // Shifts past the header rows to index into emConversations.
            val position = position - headerViewDataList.size
            val conversation = emConversations[position]
            val id = conversation!!.conversationId()
            // Reset here because a recycled row may still show the tag from an assistant chat.
            itemView.findViewById<TextView>(R.id.role_tag).visibility = View.GONE

            // For ids with this prefix, the title and head come from the last message's ext map. A
            // missing key shows the text "null". The type branch below still runs, so it replaces
            // the head image and click handler set here.
            if (id.startsWith("12345678")){
                itemView.findViewById<TextView>(R.id.message_title).text = HtmlParser.buildSpannedText(
                    conversation!!.lastMessage!!.ext()["name"].toString())
                val headView: CircleImageView = itemView.findViewById(R.id.message_head)
                headView.loadAliHeadPortrait(conversation!!.lastMessage!!.ext()["url"].toString())
                itemView.findViewById<RelativeLayout>(R.id.item_row).singleClick {
                    // Ids with the longer prefix open list type 2. All other ids with the shorter
                    // prefix open type 1.
                    if (id.startsWith("123456783")) {
                        MessageListActivity.start(mContext, 2)
                    } else {
                        MessageListActivity.start(mContext, 1)
                    }
                }
            }
            if (conversation!!.type === EMConversation.EMConversationType.Chat) {
                val info = ImUserInfoDaoHelper.fetchUserInfoFromDao(mContext!!, id)
                val headView: CircleImageView = itemView.findViewById(R.id.message_head)
                headView.loadAliHeadPortrait(info?.userPortrait)

                // A user id containing "mc" is treated as an assistant chat. It shows the role tag
                // and opens the assistant screen.
                if (info?.imUserId?.contains("mc") == true){
                    itemView.findViewById<TextView>(R.id.role_tag).visibility = View.VISIBLE
                    itemView.findViewById<RelativeLayout>(R.id.item_row).singleClick {
                        // These click handlers cast mContext to MainActivity. With any other
                        // Activity the cast throws on click.
                        ChatAssistantActivity.start(mContext as MainActivity, id,info?.nickName)
                    }
                }else{
                    itemView.findViewById<TextView>(R.id.role_tag).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.item_row).singleClick {
                        ChatMessageActivity.start(mContext as MainActivity, id)
                    }
                }
                itemView.findViewById<TextView>(R.id.message_title).text = info?.nickName
            } else {
                itemView.findViewById<TextView>(R.id.role_tag).visibility = View.GONE
                val inquiryGroupInfos =
                    InquiryGroupDaoHelper.fetchListByGroupId(itemView.context!!, id)
                var headPortrait: String? = null
                var memberImId: String? = null
                // With no cached group members, the presenter is asked to fetch them. The title
                // and head are then left as they are, and memberImId stays null for the click.
                if (inquiryGroupInfos!!.size > 0) {
                    for (info in inquiryGroupInfos) {
                        // 取病人信息 判断里面包含 CA 则为病人会话，取病人信息
                        if (info.memberImId.contains("ca")) {

                            memberImId = info.memberImId
                            itemView.findViewById<TextView>(R.id.message_title).text = info.name
                            headPortrait = info.memberHeadImage
                            break
                        }
                    }
                    //默认顯示群组头像
                    if (!TextUtils.isEmpty((itemView.context.applicationContext as TcMedicalApplication).assistantImId)) {
                        val headView: CircleImageView = itemView.findViewById(R.id.message_head)
                        headView.loadHeadPortrait(R.drawable.ic_group_head)
                    } else {
                        val headView: CircleImageView = itemView.findViewById(R.id.message_head)
                        headView.loadHeadPortrait(headPortrait)
                    }
                } else {
                    mPresenter!!.getInquiryGroupMembers(id)
                }
                itemView.findViewById<RelativeLayout>(R.id.item_row).singleClick {
                    ChatGroupMessageActivity.start(mContext as MainActivity, id,memberImId)
                }
            }

            // Returns true so the long press is consumed. Listeners receive the "MESSAGE_REFRESH"
            // event carrying this conversation.
            itemView.findViewById<RelativeLayout>(R.id.item_row)
                .setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        EventBus.getDefault().post(PushEvent("MESSAGE_REFRESH", conversation))
                        return true
                    }
                })
            if (conversation.unreadMsgCount > 0) {
                // unread message count
                itemView.findViewById<TextView>(R.id.message_num).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.message_num).text =
                    conversation.unreadMsgCount.toString()
            } else {
                itemView.findViewById<TextView>(R.id.message_num).visibility = View.INVISIBLE
            }
            // Shows the failure icon only when the last message exists and has FAIL status.
            if (conversation!!.lastMessage != null && conversation!!.lastMessage!!.status() === EMMessage.Status.FAIL) {
                itemView.findViewById<ImageView>(R.id.message_status).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.message_status).visibility = View.GONE
            }
            if (conversation != null && conversation!!.lastMessage != null) {
                // Some ext msgType values get a fixed label or an empty preview. Any other value,
                // or none, falls back to the message digest with emoji spans.
                if (conversation!!.lastMessage!!.ext()["msgType"] != null) {
                    if (conversation!!.lastMessage!!.ext()["msgType"] == "videocall") {
                        itemView.findViewById<TextView>(R.id.message_info).text = "[视频通话]"
                    } else if (conversation!!.lastMessage!!.ext()["msgType"] == "audiocall") {
                        itemView.findViewById<TextView>(R.id.message_info).text = "[音频通话]"
                    } else if (conversation!!.lastMessage!!.ext()["msgType"] == "im_profession_patient") {
                        itemView.findViewById<TextView>(R.id.message_info).text = "[病人报告]"
                    } else if (conversation!!.lastMessage!!.ext()["msgType"] == "im_profession_doctor") {
                        itemView.findViewById<TextView>(R.id.message_info).text = "[医生建议]"
                    } else if (conversation!!.lastMessage!!.ext()["msgType"] == "im_prescription_doctor") {
                        itemView.findViewById<TextView>(R.id.message_info).text = "[电子处方]"
                    } else if (conversation!!.lastMessage!!.ext()["msgType"] == "im_profession_patient_finish") {
                        itemView.findViewById<TextView>(R.id.message_info).text = "问诊已结束"
                    } else if (conversation!!.lastMessage!!.ext()["msgType"] == "im_assistant_only_tips") {
                        itemView.findViewById<TextView>(R.id.message_info).text = ""
                    } else if (conversation!!.lastMessage!!.ext()["msgType"] == "im_profession_patient_status_tips") {
                        itemView.findViewById<TextView>(R.id.message_info).text = ""
                    } else if (conversation!!.lastMessage!!.ext()["msgType"] == "im_assistant_doctor_create") {
                        itemView.findViewById<TextView>(R.id.message_info).text = ""
                    }else {
                        itemView.findViewById<TextView>(R.id.message_info).setText(
                            EaseSmileUtils.getSmiledText(
                                mContext,
                                EaseCommonUtils.getMessageDigest(conversation!!.lastMessage!!, mContext)
                            ),
                            TextView.BufferType.SPANNABLE
                        )
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.message_info).setText(
                        EaseSmileUtils.getSmiledText(mContext, EaseCommonUtils.getMessageDigest(conversation!!.lastMessage!!, mContext)),
                        TextView.BufferType.SPANNABLE
                    )
                }
                // Shows the last message's send time, not the conversation's creation time.
                itemView.findViewById<TextView>(R.id.time).text =
                    DateUtils.getTimestampString2(
                        Date(
                            conversation!!.lastMessage!!.msgTime
                        )
                    )
            } else {
                // Clears the preview and time so a recycled row doesn't keep another
                // conversation's text.
                itemView.findViewById<TextView>(R.id.message_info).text = ""
                itemView.findViewById<TextView>(R.id.time).text = ""
            }
        }
    }

}
