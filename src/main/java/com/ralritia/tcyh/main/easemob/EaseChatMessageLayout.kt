/*
 * A RelativeLayout that inflates a refreshable chat list and passes list operations on to an
 * `EaseMessageAdapter`. The constructors only inflate the layout and find the refresh view and
 * RecyclerView. `init(toChatUsername, chatType)` must be called next to open the conversation,
 * attach the adapter and run the first refresh. Until then the adapter is null, so each refresh,
 * send and receive call does nothing and `getItem` returns null.
 */
package com.ralritia.tcyh.main.easemob

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralritia.tcyh.R

/**
 * 消息展示
 */
class EaseChatMessageLayout : RelativeLayout {

    /**
     * Set by `init(toChatUsername, chatType)` and kept for the adapter and the conversation
     * lookup.
     */
    protected var toChatUsername: String? = null
    protected var chatType = 0
    var recyclerView: RecyclerView? = null
        protected set
    var swipeRefreshLayout: SmartRefreshLayout? = null
        protected set
    protected var messageAdapter: EaseMessageAdapter? = null
    protected var conversation: EMConversation? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Called by every constructor; the RecyclerView id comes from the `com.renbevan.easemob`
     * resource class, not this module's own.
     */
    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this)
        swipeRefreshLayout = findViewById(R.id.chat_swipe_layout)
        recyclerView = findViewById(com.renbevan.easemob.R.id.recyclerView)
    }

    /**
     * 会话id
     * 聊天类型
     */
    fun init(toChatUsername: String?, chatType: Int) {
        // Passing true asks the chat SDK to create the conversation if it does not exist yet; the
        // view's chat type is first mapped to the SDK's conversation type.
        this.chatType = chatType
        this.toChatUsername = toChatUsername
        conversation = EMClient.getInstance().chatManager().getConversation(
            toChatUsername,
            EaseCommonUtils.getConversationType(chatType),
            true
        )
        // Throws if `toChatUsername` or the RecyclerView is null; calling `init` again replaces
        // the adapter.
        messageAdapter =
            EaseMessageAdapter(context!!, toChatUsername!!, chatType, recyclerView!!)
        recyclerView?.adapter = messageAdapter
        // The first load scrolls, unlike the default `refresh()`.
        refresh(true)
    }

    fun addEndTag() {
        messageAdapter?.addEndTag()
    }


    /**
     * refresh list
     */
    fun refresh(needScroll: Boolean = false) {
        if (messageAdapter != null) {
            messageAdapter?.refresh(needScroll)
        }
    }

    /**
     * refresh list and select the last item
     */
    fun refreshSelectLast(isSmooth: Boolean) {
        if (messageAdapter != null) {
            messageAdapter?.refreshSelectLast(isSmooth)

            // Only this refresh variant marks the conversation's messages as read, and only once
            // the adapter exists.
            conversation?.markAllMessagesAsRead()
        }
    }

    /**
     * refresh list by seekTo
     *
     * @param position
     */
    fun refreshSeekTo(position: Int) {
        if (messageAdapter != null) {
            messageAdapter?.refreshSeekTo(position)
        }
    }

    fun getItem(position: Int): EMMessage? {
        return messageAdapter?.getItem(position)
    }

    /**
     * Refresh the specific message
     *
     * @param message
     */
    fun refreshMessage(message: EMMessage) {
        if (messageAdapter != null) {
            messageAdapter?.refreshMessage(message)
        }
    }

    fun receiveMessage(message: EMMessage) {
        if (messageAdapter != null) {
            messageAdapter?.receiveMessage(message)
        }
    }

    fun sendMessage(message: EMMessage) {
        if (messageAdapter != null) {
            messageAdapter?.sendMessage(message)
        }
    }

    interface InputWindowListener {
        fun hiddenInputSoft()
        fun showInputSoft()
    }

    interface MessageListItemClickListener {
        fun onUserAvatarClick(username: String)
        fun onUserAvatarLongClick(username: String)
        fun onResendClick(message: EMMessage): Boolean
        fun onBubbleClick(message: EMMessage): Boolean
        fun onBubbleLongClick(message: EMMessage)
    }

}
