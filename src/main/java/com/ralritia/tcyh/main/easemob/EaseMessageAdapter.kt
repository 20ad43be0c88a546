/*
 * Feeds a RecyclerView with the messages of one Hyphenate chat conversation. It picks a row layout
 * and view holder for each kind of message, and binds timestamps, read receipts and sender
 * avatars. Rows live in the messages list, which is filled in three ways: from a server history
 * fetch, from the local conversation, or one message at a time through receiveMessage and
 * sendMessage. Callers request refreshes and scrolls by posting codes to a Handler, and
 * handleMessage rebuilds the list before the scroll that follows it runs. Pending duplicates are
 * removed or dropped, so a burst of calls rebuilds the list once.
 */
package com.ralritia.tcyh.main.easemob

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMCursorResult
import com.hyphenate.chat.EMMessage
import com.ralritia.basemodule.basedata.ImUserInfoDaoHelper
import com.ralritia.basemodule.basedata.InquiryGroupDaoHelper
import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.basemodule.ext.loadAliHeadPortrait
import com.ralritia.basemodule.ext.loadHeadPortrait
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.main.easemob.holder.DiagnosisViewHolder
import com.ralritia.tcyh.main.easemob.holder.DrugViewHolder
import com.ralritia.tcyh.main.easemob.holder.EaseCommonViewHolder
import com.ralritia.tcyh.main.easemob.holder.EndViewHolder
import com.ralritia.tcyh.main.easemob.holder.ImageViewHolder
import com.ralritia.tcyh.main.easemob.holder.PatientInfoViewHolder
import com.ralritia.tcyh.main.easemob.holder.PhoneViewHolder
import com.ralritia.tcyh.main.easemob.holder.RecallViewHolder
import com.ralritia.tcyh.main.easemob.holder.TextViewHolder
import com.ralritia.tcyh.main.easemob.holder.VoiceViewHolder
import com.ralritia.tcyh.util.DateUtils
import com.ralritia.tcyh.util.GlobalHelper

import java.util.Date

import org.jetbrains.anko.runOnUiThread

/**
 * chatType goes to EaseCommonUtils.getConversationType for every SDK call, and it also picks the
 * avatar lookup in displayPortrait; imUserOrGroupId names the peer or group whose conversation is
 * opened.
 */
class EaseMessageAdapter(
        private val context: Context,
        private val imUserOrGroupId: String,
        private var chatType: Int,
        private val recyclerView: RecyclerView
) : RecyclerView.Adapter<EaseCommonViewHolder>() {

    private var hasEnd: Boolean = false

    /**
     * Redraws every row, then posts the scroll to the RecyclerView so it runs after the layout
     * pass that notifyDataSetChanged starts rather than against positions from before the redraw.
     */
    fun addEndTag() {
        hasEnd = true
        notifyDataSetChanged()
        recyclerView.post {
            recyclerView.smoothScrollToPosition(messages.size + 1)
        }
    }

    /**
     * View type codes are returned by getItemViewType and switched on in onCreateViewHolder, so
     * each code must stay distinct; only MESSAGE_TYPE_RECALL is visible outside the class.
     */
    companion object {
        private const val MESSAGE_TYPE_RECV_TXT = 0
        private const val MESSAGE_TYPE_SENT_TXT = 1
        private const val MESSAGE_TYPE_SENT_IMAGE = 2
        private const val MESSAGE_TYPE_RECV_IMAGE = 3
        private const val MESSAGE_TYPE_SENT_VOICE = 4
        private const val MESSAGE_TYPE_RECV_VOICE = 5
        private const val MESSAGE_TYPE_SENT_DIAGNOSIS = 6
        private const val MESSAGE_TYPE_RECV_PATIENT_INFO = 7
        private const val MESSAGE_TYPE_SENT_PHONE_TAG = 8
        private const val MESSAGE_TYPE_RECV_PHONE_TAG = 9
        private const val MESSAGE_TYPE_END_TAG = 10
        const val MESSAGE_TYPE_RECALL = 11
        private const val MESSAGE_TYPE_PRESCRIBE = 12

        /**
         * Codes for the handler's what field; refreshSelectLast and refreshSeekTo rely on a
         * rebuild code being queued ahead of the scroll code.
         */
        private const val HANDLER_MESSAGE_REFRESH_LIST = 0
        private const val HANDLER_MESSAGE_SELECT_LAST = 1
        private const val HANDLER_MESSAGE_SEEK_TO = 2
        private const val HANDLER_MESSAGE_SMOOTH_SELECT_LAST = 3
    }


    /**
     * Backs every adapter position: refreshList clears and refills it, the empty REFRESH_LIST
     * branch replaces it with a new list, and receiveMessage, sendMessage and refreshMessage
     * change it in place.
     */
    internal var messages: ArrayList<EMMessage> = arrayListOf()
    /**
     * The trailing true asks the SDK to create the local conversation if none exists yet, so this
     * field is set as soon as the adapter is built.
     */
    private var conversation: EMConversation = EMClient.getInstance().chatManager().getConversation(imUserOrGroupId, EaseCommonUtils.getConversationType(chatType), true)

    /**
     * Built with no Looper argument, so it handles messages on the thread that constructs the
     * adapter; every list change and notify call made here runs on that thread.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            when (message.what) {
                HANDLER_MESSAGE_REFRESH_LIST -> {
                    // A REFRESH_LIST message that carries a Boolean in obj (from refresh) goes to
                    // refreshList. The empty ones queued by refreshSelectLast and refreshSeekTo
                    // show the messages the conversation holds, with the older ones
                    // loadMoreMsgFromDB has loaded. Rows above the first of them (server history
                    // that goes further back than the conversation holds) stay on top.
                    if (message.obj != null) {
                        val needScroll = message.obj as Boolean
                        refreshList(needScroll)
                    } else {
                        val held = conversation.allMessages.filter { isShown(it) }
                        // Example: rows [a, b, c, d] and held [c, d, e] give takeWhile [a, b],
                        // which stops at c, so the new list is [a, b, c, d, e]. If no row is in
                        // held, every old row is kept and held is appended after them.
                        messages = ArrayList(messages.takeWhile { row -> held.none { it.msgId == row.msgId } } + held)
                        notifyDataSetChanged()
                    }
                }
                // Jumps to the last row without animation; an empty list is left where it is.
                HANDLER_MESSAGE_SELECT_LAST ->
                    if (messages != null && messages.isNotEmpty()) {
                        recyclerView.scrollToPosition(messages.size - 1)
                    }
                HANDLER_MESSAGE_SEEK_TO -> {
                    // The target position travels in arg1, as packed by refreshSeekTo.
                    val position = message.arg1
                    recyclerView.smoothScrollToPosition(position)
                }
                HANDLER_MESSAGE_SMOOTH_SELECT_LAST -> {
                    if (messages != null && messages.isNotEmpty()) {
                        recyclerView.smoothScrollToPosition(messages.size)
                    }
                }
            }
        }

        // With needScroll, asks the server for the newest 50 messages, since a null cursor starts
        // from the latest page. The callback arrives off the UI thread, so the list work is moved
        // back with runOnUiThread. The read marking and redraw at the end run right away in both
        // cases, before any fetch result comes back.
        private fun refreshList(needScroll: Boolean) {

            if (needScroll) {
                EMClient.getInstance().chatManager().asyncFetchHistoryMessage(imUserOrGroupId,
                        EaseCommonUtils.getConversationType(chatType),
                        50,
                        null,
                        object : EMValueCallBack<EMCursorResult<EMMessage>> {
                            override fun onSuccess(value: EMCursorResult<EMMessage>?) {
                                context.runOnUiThread {
                                    // The server page replaces every row, including ones appended
                                    // through receiveMessage or sendMessage.
                                    messages.clear()
                                    (value!!.data as ArrayList<EMMessage>).forEach {
                                        if (isShown(it)) {
                                            if (it.from == GlobalHelper.imUserId) {
                                                // The current user's own messages are flagged as
                                                // acked, so onBindViewHolder shows them as already
                                                // read.
                                                it.isAcked = true
                                            }
                                            messages.add(it)
                                        }
                                    }
                                    notifyDataSetChanged()
                                    // Runs on the enclosing Handler; the 100 ms delay gives the
                                    // redraw time to lay out before jumping to the last row.
                                    sendEmptyMessageDelayed(HANDLER_MESSAGE_SELECT_LAST, 100)
                                }
                            }

                            override fun onError(error: Int, errorMsg: String?) {

                            }
                        })
            }
            conversation.markAllMessagesAsRead()
            notifyDataSetChanged()
        }
    }

    /**
     * Only the sent text, image and voice holders, plus the received image and voice holders, are
     * given the RecyclerView. Any code not listed, such as the -1 that getItemViewType returns for
     * other message types, falls through to a received text row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EaseCommonViewHolder {
        val holder: EaseCommonViewHolder
        when (viewType) {

            MESSAGE_TYPE_RECV_TXT -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_row_received_message, parent, false)
                holder = TextViewHolder(view)

            }
            MESSAGE_TYPE_SENT_TXT -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_row_sent_message, parent, false)
                holder = TextViewHolder(view, recyclerView)
            }
            MESSAGE_TYPE_SENT_IMAGE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_row_sent_picture, parent, false)
                holder = ImageViewHolder(view, recyclerView)
            }
            MESSAGE_TYPE_RECV_IMAGE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_row_received_picture, parent, false)
                holder = ImageViewHolder(view, recyclerView)
            }
            MESSAGE_TYPE_SENT_VOICE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_row_sent_voice, parent, false)
                holder = VoiceViewHolder(view, recyclerView)
            }
            MESSAGE_TYPE_RECV_VOICE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_row_received_voice, parent, false)
                holder = VoiceViewHolder(view, recyclerView)
            }
            MESSAGE_TYPE_SENT_DIAGNOSIS -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_message_doctor_diagnosis_right, parent, false)
                holder = DiagnosisViewHolder(view)
            }
            MESSAGE_TYPE_RECV_PATIENT_INFO -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_message_patient_info_left, parent, false)
                holder = PatientInfoViewHolder(view)
            }
            MESSAGE_TYPE_SENT_PHONE_TAG -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_message_phone_tag_right, parent, false)
                holder = PhoneViewHolder(view)
            }
            MESSAGE_TYPE_RECV_PHONE_TAG -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_message_phone_tag_left, parent, false)
                holder = PhoneViewHolder(view)
            }
            MESSAGE_TYPE_END_TAG -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_message_end, parent, false)
                holder = EndViewHolder(view)
            }
            MESSAGE_TYPE_RECALL -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_row_recall, parent, false)
                holder = RecallViewHolder(view)
            }
            MESSAGE_TYPE_PRESCRIBE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_message_drug_right, parent, false)
                holder = DrugViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_row_received_message, parent, false)
                holder = TextViewHolder(view)
            }
        }
        return holder
    }

    /**
     * Counts only messages, so positions map one to one onto that list.
     */
    override fun getItemCount(): Int {
        return messages?.size ?: 0
    }

    /**
     * Binds in a fixed order: timestamp, read receipt, avatar, holder data, delayed direction
     * handling, then the click listener.
     */
    override fun onBindViewHolder(holder: EaseCommonViewHolder, position: Int) {
        holder.postion = position
        val message = messages[position]

        if (holder.timeStampView != null) {
            // The first row always shows its time, because there is no earlier row to compare
            // with.
            if (position == 0) {
                holder.timeStampView!!.text = DateUtils.getTimestampString(Date(message.msgTime))
                holder.timeStampView!!.visibility = View.VISIBLE
            } else {
                // hide the time stamp when it is close enough to the previous message
                val prevMessage = messages[position - 1]
                // DateUtils.isCloseEnough compares the msgTime values of this row and the row
                // above it; when it is true, the stamp is hidden.
                if (prevMessage != null && DateUtils.isCloseEnough(message.msgTime, prevMessage.msgTime)) {
                    holder.timeStampView!!.visibility = View.GONE
                } else {
                    holder.timeStampView!!.text = DateUtils.getTimestampString(Date(message.msgTime))
                    holder.timeStampView!!.visibility = View.VISIBLE
                }
            }
        }

        val options = EMClient.getInstance().options
        // Labels are shown only when the SDK options require acks and this layout has an ack view;
        // otherwise the view is left as it was.
        if (options.requireAck && holder.ackedView != null) {
            if (message.isAcked) {
                holder.ackedView!!.text = context.getString(R.string.already_read)
                holder.ackedView!!.visibility = View.VISIBLE
            } else {
                if (message.chatType == EMMessage.ChatType.Chat) {
                    holder.ackedView!!.text = context.getString(R.string.unread)
                    holder.ackedView!!.visibility = View.VISIBLE
                } else {
                    // An unacked group message hides the label but keeps its space, because
                    // INVISIBLE still takes part in layout.
                    holder.ackedView!!.visibility = View.INVISIBLE
                }
            }
        }
        //加载头像
        displayPortrait(message, holder)
        holder.initData(context, message)
        // The direction-specific setup waits 150 ms and is posted on the timestamp view, so
        // holders without a timestamp view never run handleMessage.
        holder.timeStampView?.postDelayed({
            handleMessage(context, holder, message)
        }, 150)
        // Set again on every bind, so a recycled holder's click always acts on the message it
        // currently shows.
        CommonExt.singleClick(holder.itemView) {
            holder.onClickEvent(context, message)
        }

    }

    /**
     * Sent messages go to the holder's sendMessageData, and received ones go to receviceData; any
     * other direction leads to nothing.
     */
    private fun handleMessage(context: Context, holder: EaseCommonViewHolder, message: EMMessage) {
        if (message.direct() == EMMessage.Direct.SEND) {
            handleSendMessage(context, holder, message)
        } else if (message.direct() == EMMessage.Direct.RECEIVE) {
            handlerReceiveMessage(context, holder, message)
        }
    }

    private fun handlerReceiveMessage(context: Context, holder: EaseCommonViewHolder, message: EMMessage) {
        holder.receviceData(message)
    }

    private fun handleSendMessage(context: Context, holder: EaseCommonViewHolder, message: EMMessage) {
        holder.sendMessageData(context, message)
    }

    /**
     * A message counts as the current user's when its sender equals the app user's id with "mc"
     * appended; those rows take the user's own head image and hide the name. For other senders,
     * chatType 1 reads a user record and chatType 2 reads a group member record. Null lookups pass
     * null on to the loaders. Any other chatType leaves the holder's avatar, name and tag
     * unchanged.
     */
    private fun displayPortrait(message: EMMessage, holder: EaseCommonViewHolder) {
        if (message.from == (context.applicationContext as TcMedicalApplication).mUserInfoRes.id.toString() + "mc") {
            holder.userAvatarView?.loadAliHeadPortrait((context.applicationContext as TcMedicalApplication).mUserInfoRes.headImage)
            holder.nameView?.visibility = View.GONE
        } else {
            // 1: single chat, 2: group chat
            if (chatType == 1) {
                val imUserInfo = ImUserInfoDaoHelper.fetchUserInfoFromDao(context, message.from)
                holder.userAvatarView?.loadAliHeadPortrait(imUserInfo?.userPortrait)
                holder.nameView?.text = imUserInfo?.nickName
                holder.roleTagView?.text = "医助"
                holder.roleTagView?.setBackgroundResource(R.drawable.bg_shape_0bc4bd)
            } else if (chatType == 2) {
                val groupInfo = InquiryGroupDaoHelper.fetchByGroupIdAndMemberImId(context, imUserOrGroupId, message.from)
                holder.userAvatarView?.loadHeadPortrait(groupInfo?.memberHeadImage)
                holder.nameView?.text = groupInfo?.memberName
                holder.roleTagView?.visibility = View.VISIBLE
                // The group role tag depends only on whether the sender id contains "mc".
                if (message.from.contains("mc")) {
                    holder.roleTagView?.text = "医助"
                    holder.roleTagView?.setBackgroundResource(R.drawable.bg_shape_0bc4bd)
                } else {
                    holder.roleTagView?.text = "患者"
                    holder.roleTagView?.setBackgroundResource(R.drawable.bg_shape_aeb3bb)
                }
            }
        }
    }

    fun refresh(needScroll: Boolean) {
        // If a refresh with the same needScroll value, or one with needScroll set, is already
        // queued, this call is dropped, so a burst of calls gives one refresh.
        if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST, true) || handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST, needScroll)) {
            return
        }
        val msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST)
        msg.obj = needScroll
        handler.sendMessage(msg)
    }

    /**
     * Cancels every pending rebuild and scroll, including a pending refresh(true) server fetch. It
     * then queues an empty rebuild and one scroll, both with the same 100 ms delay, so the rebuild
     * runs first.
     */
    fun refreshSelectLast(isSmooth: Boolean = true) {
        handler.removeMessages(HANDLER_MESSAGE_REFRESH_LIST)
        handler.removeMessages(HANDLER_MESSAGE_SMOOTH_SELECT_LAST)
        handler.removeMessages(HANDLER_MESSAGE_SELECT_LAST)
        handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_REFRESH_LIST, 100)
        if (isSmooth) {
            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SMOOTH_SELECT_LAST, 100)
        } else {
            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SELECT_LAST, 100)
        }
    }

    /**
     * Both messages are sent at once with no dedup, so the rebuild from the conversation always
     * runs before the seek to position.
     */
    fun refreshSeekTo(position: Int) {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST))
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO, position, 0))
    }

    /**
     * Ids follow positions, so a message gets a new id whenever rows above it are inserted or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returns null for positions at or past the end, which makes getItemViewType return -1.
     */
    fun getItem(position: Int): EMMessage? {
        return if (messages != null && position < messages.size) {
            messages[position]
        } else null
    }

    /**
     * Swaps in the new object for the first row with the same msgId and redraws only that row; a
     * msgId not in the list changes nothing.
     */
    fun refreshMessage(message: EMMessage) {
        val index = messages.indexOfFirst {
            message.msgId == it.msgId
        }
        if (index != -1) {
            messages[index] = message
            notifyItemChanged(index)
        }

    }

    /**
     * Used for both the server and the conversation loads: CMD messages and three msgType values
     * in ext are left out of the list.
     */
    private fun isShown(message: EMMessage) = message.type != EMMessage.Type.CMD && message.ext()["msgType"] != "im_assistant_only_tips" && message.ext()["msgType"] != "im_profession_patient_status_tips" && message.ext()["msgType"] != "im_assistant_doctor_create"

    /**
     * Returns early when ext() is null. It applies the same three msgType checks as isShown but no
     * CMD check, then appends at the end and notifies only that insertion.
     */
    fun receiveMessage(message: EMMessage) {
        message.ext() ?: return
        if (message.ext()["msgType"] != "im_assistant_only_tips" && message.ext()["msgType"] != "im_profession_patient_status_tips" && message.ext()["msgType"] != "im_assistant_doctor_create") {
            messages.add(message)
            notifyItemInserted(messages.size - 1)
        }
    }

    /**
     * Goes through the same filter and append path as receiveMessage.
     */
    fun sendMessage(message: EMMessage) {
        message.ext() ?: return
        if (message.ext()["msgType"] != "im_assistant_only_tips" && message.ext()["msgType"] != "im_profession_patient_status_tips" && message.ext()["msgType"] != "im_assistant_doctor_create") {
            messages.add(message)
            notifyItemInserted(messages.size - 1)
        }
    }


    /**
     * For TXT messages, the special msgType values are checked in order, and the first match
     * decides the row without regard to direction. The recall flag is checked only after them.
     * Example: a TXT message with msgType im_profession_doctor gets MESSAGE_TYPE_SENT_DIAGNOSIS
     * even when it was received. Image and voice rows are chosen by direction, and every other
     * type stays at -1.
     */
    override fun getItemViewType(position: Int): Int {
        val message = getItem(position)
        var viewType = -1
        message?.apply {
            if (type == EMMessage.Type.TXT) {
                if (getStringAttribute("msgType", "") == "im_profession_patient_finish") {
                    return MESSAGE_TYPE_END_TAG
                }
                if (getStringAttribute("msgType", "") == "im_profession_patient") {
                    return MESSAGE_TYPE_RECV_PATIENT_INFO
                }
                if (getStringAttribute("msgType", "") == "im_profession_doctor") {
                    return MESSAGE_TYPE_SENT_DIAGNOSIS
                }
                if (getStringAttribute("msgType", "") == "im_prescription_doctor") {
                    return MESSAGE_TYPE_PRESCRIBE
                }
                if (getStringAttribute("msgType", "") == "audiocall") {
                    return if (direct() == EMMessage.Direct.RECEIVE) {
                        MESSAGE_TYPE_RECV_PHONE_TAG
                    } else {
                        MESSAGE_TYPE_SENT_PHONE_TAG
                    }
                }
                return if (getBooleanAttribute("message_recall", false)) {
                    MESSAGE_TYPE_RECALL
                } else {
                    if (direct() == EMMessage.Direct.RECEIVE) MESSAGE_TYPE_RECV_TXT else MESSAGE_TYPE_SENT_TXT
                }
            }
            if (type == EMMessage.Type.IMAGE) {
                return if (direct() == EMMessage.Direct.RECEIVE) MESSAGE_TYPE_RECV_IMAGE else MESSAGE_TYPE_SENT_IMAGE
            }

            if (type == EMMessage.Type.VOICE) {
                viewType = if (direct() == EMMessage.Direct.RECEIVE) MESSAGE_TYPE_RECV_VOICE else MESSAGE_TYPE_SENT_VOICE
            }
        }
        return viewType
    }

}
