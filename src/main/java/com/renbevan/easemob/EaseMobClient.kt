/*
 * Wraps the Hyphenate IM client in a process-wide singleton that Android code calls through static
 * methods. init configures the client, then registers an incoming-call receiver and a message
 * listener that only logs. After that, the login, sending, conversation and call methods go
 * through EMClient.getInstance(). The only state kept here is the application context saved by
 * init, which isInitSuccess and cancelNotification's default argument read, and one shared
 * call-state listener. Send helpers build an EMMessage, tag it with string attributes and route it
 * through sendMsg, which maps an integer chat type to the SDK's ChatType. Conversation helpers
 * rank conversations by last-message time and cap results at 20.
 */
package com.renbevan.easemob

import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import com.hyphenate.EMCallBack
import com.hyphenate.EMError
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMCallStateChangeListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMOptions
import com.hyphenate.exceptions.EMNoActiveCallException
import com.hyphenate.exceptions.EMServiceNotReadyException
import com.hyphenate.exceptions.HyphenateException
import com.hyphenate.media.EMCallSurfaceView
import kotlin.jvm.JvmStatic

object EaseMobClient {

    /**
     * Taken from the object's own class, so log lines are tagged with its simple class name.
     */
    private val TAG = this.javaClass.simpleName
    /**
     * One instance shared by registerCallState and removeCallState, so removal finds the same
     * object that was added.
     */
    private var callStateListner: CallStateListner = CallStateListner()

    /**
     * Notification channel of the IM client's notifications (the "em_push_channel_id" the chat
     * screens put on every message).
     */
    const val NOTIFICATION_CHANNEL_ID = "renbevan_tcjk_notification"

    /**
     * Stays null until init runs; isInitSuccess and cancelNotification's default argument both
     * depend on it.
     */
    private var appContext: Context? = null

    @JvmStatic
    fun init(application: Application) {
        // Saved before the SDK is initialized, so isInitSuccess reports true even if a later step
        // in init throws.
        appContext = application.applicationContext
        val options = EMOptions()
        options.acceptInvitationAlways = false
        options.isAutoTransferMessageAttachments = true //语音、视频、文件自动上传到服务器
        options.isAutoDownloadThumbnail = true //视频、图片自动下载缩略图
        EMClient.getInstance().init(application.applicationContext, options)
        EMClient.getInstance().setDebugMode(true)

        // Runs only after EMClient init, so the call and chat managers it requests come from the
        // configured client.
        registerListner(application.applicationContext)
    }

    /**
     * Each call registers a new CallReceiver instance and adds msgListener again, so calling it
     * twice gives two receivers for the same action.
     */
    fun registerListner(context: Context) {
        /** 注册广播接收者，接收来电邀请 */
        val callManager = EMClient.getInstance().callManager()
        val incomingCallBroadcastAction = callManager.incomingCallBroadcastAction
        val filter = IntentFilter(incomingCallBroadcastAction)
        context.registerReceiver(CallReceiver(), filter)

        /** 消息监听回调 */
        EMClient.getInstance().chatManager().addMessageListener(msgListener)
    }

    /**
     * Only writes log lines; screens that need the messages attach their own listener through
     * addMessageListener.
     */
    val msgListener = object : EMMessageListener {
        override fun onMessageReceived(messages: MutableList<EMMessage>) {
            Log.d(TAG, "收到消息")
        }

        override fun onCmdMessageReceived(messages: MutableList<EMMessage>) {
            Log.d(TAG, "收到透传消息")
        }

        override fun onMessageRead(messages: MutableList<EMMessage>) {
            Log.d(TAG, "收到已读回执")
        }

        override fun onMessageDelivered(message: MutableList<EMMessage>) {
            Log.d(TAG, "收到已送达回执")
        }

        override fun onMessageRecalled(messages: MutableList<EMMessage>) {
            Log.d(TAG, "消息被撤回")
        }

        override fun onMessageChanged(message: EMMessage, change: Any) {
            Log.d(TAG, "消息状态变动")
        }

    }

    @JvmStatic
    fun addMessageListener(listener: EMMessageListener) {
        EMClient.getInstance().chatManager().addMessageListener(listener)
    }

    @JvmStatic
    fun removeMessageListener(listener: EMMessageListener) {
        EMClient.getInstance().chatManager().removeMessageListener(listener)
    }

    @JvmStatic
    fun login(id: String?, password: String?, callback: EMCallBack?) {
        // If either value is null, a log line is written and the callback gets an error.
        if (id != null && password != null) EMClient.getInstance()
            .login(id, password, object : EMCallBack {
                override fun onSuccess() {
                    // The caller's onSuccess runs after groups and conversations are loaded from
                    // local storage, so data read inside it is complete.
                    EMClient.getInstance().groupManager().loadAllGroups()
                    // load all conversations
                    EMClient.getInstance().chatManager().loadAllConversations()
                    // The caller's callback is optional; with null, the login still runs and
                    // groups and conversations are still loaded.
                    callback?.onSuccess()
                }

                override fun onProgress(progress: Int, status: String) {
                    callback?.onProgress(progress, status)
                }

                override fun onError(code: Int, message: String) {
                    callback?.onError(code, message)
                }
            })
        else {
            Log.d(TAG, "账号密码为空！")
            // When both values are null the username check wins, so INVALID_USER_NAME is reported
            // rather than INVALID_PASSWORD.
            callback?.onError(
                if (id == null) EMError.INVALID_USER_NAME else EMError.INVALID_PASSWORD,
                "账号密码为空！"
            )
        }
    }

    @JvmStatic
    fun logout() {
        // Unlike the overload below, this cancels no notifications and reports no result.
        EMClient.getInstance().logout(true)
    }

    /**
     * Logs out of the IM client and removes the IM notifications still shown; callback, when
     * given, gets the result.
     */
    @JvmStatic
    fun logout(context: Context, callback: EMCallBack?) {
        cancelNotification(context)
        EMClient.getInstance().logout(true, callback)
    }

    /** Whether init has run in this process. */
    @JvmStatic
    fun isInitSuccess(): Boolean = appContext != null

    /** Whether a user is logged in to the IM client. */
    @JvmStatic
    fun isLogin(): Boolean = EMClient.getInstance().isLoggedInBefore

    /**
     * Cancels the notifications the app shows on the IM channel (before init there are none).
     */
    @JvmStatic
    fun cancelNotification(context: Context? = appContext) {
        // A null context, for example the default before init, makes the safe cast yield null, and
        // the method returns without doing anything.
        val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            ?: return
        // Notification channels exist only from Android O, so the filter by channel id is limited
        // to those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.activeNotifications
                .filter { it.notification.channelId == NOTIFICATION_CHANNEL_ID }
                .forEach { manager.cancel(it.tag, it.id) }
        } else {
            // Older versions cannot filter by channel, so every notification this app shows is
            // cancelled, not only IM ones.
            manager.cancelAll()
        }
    }

    @JvmStatic
    fun sendTxtMsg(
        content: String, toUsername: String, chatType: Int = 1
    ) {
        // The "msgType" attribute set to "txt" tells plain text apart from the call records below,
        // which are also text messages.
        val message = EMMessage.createTxtSendMessage(content, toUsername)
        message.setAttribute("msgType", "txt")
        sendMsg(message, chatType)
    }

    @JvmStatic
    fun sendVoiceMsg(filePath: String, length: Int, toUsername: String, chatType: Int = 1) {
        val message = EMMessage.createVoiceSendMessage(filePath, length, toUsername)
        sendMsg(message, chatType)
    }

    /**
     * Sends a text message marked "videocall" whose ext value is stored under the "videoTime"
     * attribute.
     */
    @JvmStatic
    fun sendVideoCallMsg(
        content: String, toUsername: String, ext: String, chatType: Int = 1
    ) {
        val message = EMMessage.createTxtSendMessage(content, toUsername)
        message.setAttribute("msgType", "videocall")
        message.setAttribute("videoTime", ext)
        sendMsg(message, chatType)
    }

    @JvmStatic
    fun sendAudioCallMsg(
        content: String, toUsername: String, ext: String, chatType: Int = 1
    ) {
        val message = EMMessage.createTxtSendMessage(content, toUsername)
        // The audio record uses the same "videoTime" key as the video one; only msgType tells them
        // apart.
        message.setAttribute("msgType", "audiocall")
        message.setAttribute("videoTime", ext)
        sendMsg(message, chatType)
    }

    @JvmStatic
    fun sendCmdMsg(
        action: String, data: Map<String, String>, toUsername: String, chatType: Int = 1
    ) {
        // CMD messages are built without a recipient, so "to" is set by hand before sending.
        val message: EMMessage = EMMessage.createSendMessage(EMMessage.Type.CMD)
        val body = EMCmdMessageBody(action)
        message.to = toUsername
        message.addBody(body)
        // Every map entry becomes a string attribute, so the receiver reads its data from the
        // attributes and the action from the body.
        data.forEach {
            message.setAttribute(it.key, it.value)
        }
        sendMsg(message, chatType)
    }

    @JvmStatic
    fun sendMsg(message: EMMessage, chatType: Int = 1) {
        // Example: chatType 2 gives GroupChat and 3 gives ChatRoom; 1 or any other value leaves
        // the chat type the message was created with.
        if (chatType == 2) message.chatType = EMMessage.ChatType.GroupChat
        else if (chatType == 3) message.chatType = EMMessage.ChatType.ChatRoom
        sendMsg(message)
    }

    /**
     * Sends as is, with whatever chat type the message already carries.
     */
    @JvmStatic
    fun sendMsg(message: EMMessage) {
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /*******************************************获取会话记录********************************************/

    /**
     * 获取最近的会话（最多20条）
     */
     fun getConversations(): MutableList<EMConversation> {
        val conversationList = mutableListOf<EMConversation>()
        val conversations: MutableMap<String, EMConversation> =
            EMClient.getInstance().chatManager().allConversations

        var count = 0//会话加载最多20条

        // Conversations with no last message sort as time 0, so they come last. Example: with 25
        // conversations, the 20 most recent are kept.
        conversations.iterator().asSequence()
            .sortedByDescending { it.value.lastMessage?.msgTime ?: 0L }.forEach {
                if (count < 20) {
                    count += 1
                    conversationList.add(it.value)
                }
            }
        return conversationList
    }

    /**删除会话*/
     fun deleteConversations(toChatUsername: String) {
        // Removes the conversation for this user id; the false flag is passed through to the SDK
        // unchanged.
        EMClient.getInstance().chatManager().deleteConversation(toChatUsername, false);
    }

    /**
     * 获取会话内全部消息
     */
     fun getAllMessage(toChatUsername: String): MutableList<EMMessage> {
        // A new list is always returned; it is empty when the conversation is missing or has no
        // messages.
        val msgList = mutableListOf<EMMessage>()
        val conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername)
        if (conversation != null) {
            val allMessages = conversation.allMessages
            if (allMessages != null) {
                msgList.addAll(allMessages)
            }
        }
        return msgList
    }

    /**
     * 获取会话消息。
     *
     * @param toChatUsername 要获取与之聊天的用户或群组的id
     * @param chatType       会话类型
     * 2 群聊(EMConversation.EMConversationType.GroupChat)
     * 3 聊天室(EMConversation.EMConversationType.ChatRoom)
     * 其他 单聊(EMConversation.EMConversationType.Chat)
     * @param pagesize       每页所获取消息数
     */
    fun getMessages(toChatUsername: String, chatType: Int, pagesize: Int) {
        // The outer catch covers HyphenateException from getConversation and the DB load, so this
        // method never throws it to the caller.
        try {
            val type: EMConversation.EMConversationType = when (chatType) {
                2 -> EMConversation.EMConversationType.GroupChat
                3 -> EMConversation.EMConversationType.ChatRoom
                else -> EMConversation.EMConversationType.Chat
            }
            // The server fetch runs first so the local count checked below already includes
            // fetched messages. Its return value is not used, and its HyphenateException is caught
            // here so the local load below still runs.
            try {
                EMClient.getInstance().chatManager()
                    .fetchHistoryMessages(toChatUsername, type, pagesize, "")
            } catch (e: HyphenateException) {
                e.printStackTrace()
            }

            // 获取会话
            val conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername)
            if (conversation != null) {
                // 获取此会话的所有消息
                val allMessages = conversation.allMessages
                // Counts the messages the conversation already holds, treating a null list as 0.
                var mCount = allMessages?.size ?: 0
                // 已加载的消息不足时，去DB里获取更多
                if (mCount < conversation.allMsgCount && mCount < pagesize) {
                    var msgId: String? = null
                    // The DB load starts from the first held message; with none held, msgId stays
                    // null.
                    if (allMessages != null && allMessages.size > 0) msgId = allMessages[0].msgId
                    conversation.loadMoreMsgFromDB(msgId, pagesize - mCount)
                }
            }
        } catch (e: HyphenateException) {
            e.printStackTrace()
        }
    }

    /**
     * 获取最新20次会话未读消息
     */
    fun getUnreadCount(): Int {

        var unrdcount = 0//消息未读数
        var count = 0//会话加载最多20条
        // Uses the same ranking and 20-conversation cap as getConversations, so the total matches
        // that list. Example: 3 and 2 unread in the top 20 give 5.
        EMClient.getInstance().chatManager().allConversations
            .iterator().asSequence()
            .sortedByDescending { it.value.lastMessage?.msgTime ?: 0L }.forEach {
                if (count < 20) {
                    count++
                    unrdcount += it.value.unreadMsgCount
                }
            }
        return unrdcount
    }

    /**
     * 将消息标记为已读取
     */
    fun markAllMessagesAsRead(conversationId: String, msgId: String?) {
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        if (conversation != null) {
            // A null msgId marks the whole conversation read; otherwise only that one message is
            // marked. A missing conversation changes nothing.
            if (msgId == null) {
                conversation.markAllMessagesAsRead() //将所有消息标记为已读
            } else {
                conversation.markMessageAsRead(msgId) //将消息标记为已读
            }
        }
    }

    /**
     * 消息已读回执
     */
    @Throws(HyphenateException::class)
    fun ackMessageRead(message: EMMessage) {
        // Sends the read receipt to the message's sender, identified by its msgId; a
        // HyphenateException goes to the caller.
        EMClient.getInstance().chatManager().ackMessageRead(message.from, message.msgId)
    }

    /**
     * 语音消息标记为已听
     */
    fun setVoiceMessageListened(message: EMMessage) {
        EMClient.getInstance().chatManager().setVoiceMessageListened(message)
    }

    /**
     * SDK下载视频、图片是否自动下载缩略图
     */
    fun autoDownloadThumbnail(): Boolean {
        // Reads back the option that init sets to true.
        val options = EMClient.getInstance().options
        return options.autodownloadThumbnail
    }

    /**
     * 获取消息文件内容
     */
    fun downloadAttachment(message: EMMessage) {
        EMClient.getInstance().chatManager().downloadAttachment(message)
    }

    /** 获取缩略图 */
    fun downloadThumbnail(message: EMMessage) {
        EMClient.getInstance().chatManager().downloadThumbnail(message)
    }

    /******************************************音视频通话请求*********************************************/
    @JvmStatic
    fun registerCallState() {
        // Must be called again for each call, because the listener removes itself once a call
        // disconnects.
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListner)
    }

    @JvmStatic
    fun removeCallState() {
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListner)
    }

    /**
     * 拨打语音通话
     *
     * @param username 对方ID
     */
    @JvmStatic
    fun makeVoiceCall(username: String) {
        // An EMServiceNotReadyException is only printed, so the caller gets no sign that the call
        // was not placed.
        try {
            EMClient.getInstance().callManager().makeVoiceCall(username)
        } catch (e: EMServiceNotReadyException) {
            e.printStackTrace()
        }
    }

    /**
     * 拨打语音通话
     *
     * @param username 对方ID
     * @param ext 扩展信息
     */
    @JvmStatic
    fun makeVoiceCall(username: String, ext: String) {
        try {
            EMClient.getInstance().callManager().makeVoiceCall(username, ext)
        } catch (e: EMServiceNotReadyException) {
            e.printStackTrace()
        }
    }

    /**
     * 拨打视频通话
     *
     * @param username 对方ID
     */
    @JvmStatic
    fun makeVideoCall(username: String) {
        try {
            EMClient.getInstance().callManager().makeVideoCall(username)
        } catch (e: EMServiceNotReadyException) {
            e.printStackTrace()
        }
    }

    /**
     * 拨打视频通话
     *
     * @param username 对方ID
     * @param ext 扩展信息
     */
    @JvmStatic
    fun makeVideoCall(username: String, ext: String) {
        try {
            EMClient.getInstance().callManager().makeVideoCall(username, ext)
        } catch (e: EMServiceNotReadyException) {
            e.printStackTrace()
        }
    }

    /**
     * 接受通话
     */
    @JvmStatic
    fun answerCall() {
        // With no active call, the EMNoActiveCallException is printed and nothing else happens;
        // rejectCall below works the same way.
        try {
            EMClient.getInstance().callManager().answerCall()
        } catch (e: EMNoActiveCallException) {
            e.printStackTrace()
        }
    }

    /**
     * 拒绝通话
     */
    @JvmStatic
    fun rejectCall() {
        try {
            EMClient.getInstance().callManager().rejectCall()
        } catch (e: EMNoActiveCallException) {
            e.printStackTrace()
        }
    }

    /**
     * 结束通话
     */
    @JvmStatic
    @Throws(EMNoActiveCallException::class)
    fun endCall() {
        // Unlike answerCall and rejectCall, this lets EMNoActiveCallException reach the caller.
        EMClient.getInstance().callManager().endCall()
    }

    /**
     * 视频通话绑定视频 surfaceView，在oncreate中调用。
     */
    @JvmStatic
    fun setSurfaceView(
        localSurface: EMCallSurfaceView,oppositeSurface: EMCallSurfaceView
    ) {
        // The first view shows the local camera and the second the remote side, in that argument
        // order.
        EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
    }

    /**
     * Gets the SDK's incoming-call broadcast registered in registerListner and only logs the
     * "from" and "type" extras.
     */
    class CallReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val from = intent.getStringExtra("from")
            val type = intent.getStringExtra("type")
            Log.d(TAG, "receive call from=${from}, type=$type")
        }
    }

    /**
     * Turns call state changes into log lines.
     */
    class CallStateListner : EMCallStateChangeListener {
        override fun onCallStateChanged(
            callState: EMCallStateChangeListener.CallState?,
            error: EMCallStateChangeListener.CallError?
        ) {
            when (callState) {
                EMCallStateChangeListener.CallState.CONNECTING -> Log.d(TAG, "正在连接对方")
                EMCallStateChangeListener.CallState.CONNECTED -> Log.d(TAG, "双方已经建立连接")
                EMCallStateChangeListener.CallState.ACCEPTED -> Log.d(TAG, "电话接通成功")
                EMCallStateChangeListener.CallState.DISCONNECTED -> {
                    Log.d(TAG, "电话断了")
                    // Removes itself when a call ends, so no further state changes are logged
                    // until registerCallState adds it again.
                    EMClient.getInstance().callManager().removeCallStateChangeListener(this)
                }
                // An unstable network with ERROR_NO_DATA is logged as no call data; any other
                // error is logged as an unstable network.
                EMCallStateChangeListener.CallState.NETWORK_UNSTABLE -> if (error == EMCallStateChangeListener.CallError.ERROR_NO_DATA) Log.d(
                    TAG, "无通话数据"
                ) else Log.d(TAG, "网络不稳定")
                EMCallStateChangeListener.CallState.NETWORK_NORMAL -> Log.d(TAG, "网络恢复正常")
                else -> Log.d(TAG, "未知状态")
            }
        }
    }
}
