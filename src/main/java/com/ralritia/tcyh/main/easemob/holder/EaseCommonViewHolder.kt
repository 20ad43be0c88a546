/*
 * Base view holder for chat message rows: it finds the shared status views in the row layout and
 * tracks a message's send or receive status. It also offers a long-press menu to copy, delete or
 * recall the message. initData stores the message and context, and every later step reads them.
 * SDK status callbacks switch to the UI thread and run updateMessage, which picks which of the
 * spinner and retry icon are shown. Delete, resend and recall all finish by reloading the screen's
 * message_list.
 */
package com.ralritia.tcyh.main.easemob.holder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.message.ChatAssistantActivity
import com.ralritia.tcyh.main.easemob.EaseChatMessageLayout
import com.ralritia.tcyh.main.easemob.QPopuWindow
import org.jetbrains.anko.runOnUiThread

/**
 * Subclasses bind their own body views and call initData first, because the popup, recall and
 * callback code all read myContext and myMessage.
 */
abstract class EaseCommonViewHolder (itemView: View, recyclerView: RecyclerView? = null) : RecyclerView.ViewHolder(itemView) {

    /**
     * Only showPop reads this, to find the first visible row; without it the first visible
     * position counts as 0.
     */
    var ownRecyclerView: RecyclerView? = null

    var timeStampView: TextView? = null
    var userAvatarView: ImageView? = null
    var nameView: TextView? = null
    var roleTagView: TextView? = null


    var progressBar: ProgressBar? = null
    var statusView: ImageView? = null
    var ackedView: TextView? = null
    /**
     * showPop compares this with the first visible row to choose whether the popup opens below or
     * above the anchor; it stays 0 unless a caller sets it.
     */
    var postion: Int = 0

    /**
     * Set by initData and read by the popup actions, so copy, delete and recall act on the most
     * recently bound message.
     */
    var myMessage: EMMessage? = null
    var myContext: Context? = null


    /**
     * findViewById returns null when a row layout lacks an id, so every shared view is nullable
     * and accessed with ?.; a missing view is then skipped.
     */
    init {
        ownRecyclerView = recyclerView
        timeStampView = itemView.findViewById(R.id.timestamp)
        userAvatarView = itemView.findViewById(R.id.iv_userhead)
        nameView = itemView.findViewById(R.id.tv_userid)
        roleTagView = itemView.findViewById(R.id.tv_departmentName)


        progressBar = itemView.findViewById(R.id.progress_bar)
        statusView = itemView.findViewById(R.id.msg_status)
        ackedView = itemView.findViewById(R.id.tv_ack)
    }

    /**
     * Each bind replaces the click listener on the status icon, so a tap resends the message that
     * is currently bound.
     */
    open fun initData(context: Context,message: EMMessage) {
        this.myMessage = message
        this.myContext = context
        statusView?.singleClick {

            EMClient.getInstance().chatManager().sendMessage(message)


            // The list is reloaded 200 ms after the resend, not straight away.
            statusView?.postDelayed({
                // The context is one of the chat screens, each a BaseActivity holding message_list.
                if (myContext is ChatAssistantActivity){
                    (myContext as ChatAssistantActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
                }else{
                    (myContext as BaseActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
                }


            }, 200)


        }


    }

    /**
     * 发送消息 刷新状态
     */
    open fun sendMessageData(context: Context,message: EMMessage){

        // The SDK callback starts the same status refresh on success, error and progress events;
        // if myContext is null, no view is updated.
        message.setMessageStatusCallback(object : EMCallBack{
            override fun onSuccess() {
                // runOnUiThread runs the update on the main thread, which is where these views
                // have to be changed.
                myContext?.runOnUiThread {
                    updateMessage(message)
                }
            }

            override fun onError(code: Int, error: String) {
                myContext?.runOnUiThread {
                    updateMessage(message)
                }
            }

            override fun onProgress(progress: Int, status: String) {
                myContext?.runOnUiThread {
                    updateMessage(message)
                }
            }

        })
        // Called at once so the row shows the current status before any callback fires.
        updateMessage(message)
    }

    open fun updateMessage(message: EMMessage){
        // Example: FAIL hides the spinner and shows the status icon, which initData made the
        // resend button; CREATE and INPROGRESS show only the spinner, SUCCESS hides both, and any
        // other status leaves the views as they are.
        when (message.status()) {
            EMMessage.Status.CREATE -> onMessageCreate()
            EMMessage.Status.SUCCESS -> onMessageSuccess()
            EMMessage.Status.FAIL -> onMessageError()
            EMMessage.Status.INPROGRESS -> onMessageInProgress()
            else -> {}
        }
    }
    private fun onMessageCreate() {
        progressBar?.visibility = View.VISIBLE
        statusView?.visibility = View.GONE

    }

    private fun onMessageSuccess() {
        progressBar?.visibility = View.GONE
        statusView?.visibility = View.GONE

    }

    private fun onMessageError() {
        progressBar?.visibility = View.GONE
        statusView?.visibility = View.VISIBLE

    }

    private fun onMessageInProgress() {
        progressBar?.visibility = View.VISIBLE
        statusView?.visibility = View.GONE
    }

    /**
     * 接收消息 阅读时 刷新状态
     */
    open fun receviceData(message: EMMessage){

        // The row shows its status before the callback is set, and the read receipt goes last,
        // sent to message.from with this msgId.
        updateMessage(message)
        message.setMessageStatusCallback(object : EMCallBack{
            override fun onSuccess() {myContext?.runOnUiThread { updateMessage(message) }}

            override fun onProgress(progress: Int, status: String?) {myContext?.runOnUiThread { updateMessage(message) }}

            override fun onError(code: Int, error: String?) {myContext?.runOnUiThread { updateMessage(message) }}
        })
        EMClient.getInstance().chatManager().ackMessageRead(message.from, message.msgId)
    }


    open fun onClickEvent(context: Context, message: EMMessage) {

    }

    /**
     * 弹出消息操作菜单
     */
    fun showPop(v:View?, menus: Array<String>) {
        // getLocationOnScreen writes the anchor's screen x and y into this two-slot array.
        val location = IntArray(2)
        v?.getLocationOnScreen(location)
        var model = 0
        // v must be non-null here; the null check above only skips the location lookup.
        var offsetX = location[0] + v!!.width / 2//x轴偏移量
        var offsetY: Int//y轴偏移量
        // Layout managers that are not a LinearLayoutManager count the first visible row as 0.
        val first = if (ownRecyclerView?.layoutManager is LinearLayoutManager) (ownRecyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() else 0
        // Example: anchor at (100, 300), width 200, height 80 gives offsetX 200; on the first
        // visible row or above, offsetY is 380 with model 1 (pointer below the anchor), otherwise
        // 300 with model 0.
        if (postion <= first) {
            offsetY = location[1] + v.height
            model = 1
        } else {
            offsetY = location[1]
        }
        QPopuWindow.getInstance(myContext).builder.bindView(v, position).setPopupItemList(menus).setPointers(
            offsetX, offsetY
        ).setIndicatorGravity(model).setOnPopuListItemClickListener(object : QPopuWindow.OnPopuListItemClickListener {
            override fun onPopuListItemClick(anchor: View?, itemIndex: Int, viewIndex: Int, item: String?) {
                // Items are matched on their label text, so menus must use exactly these strings;
                // any other label does nothing.
                when (item) {
                    "复制" -> {
                        copyText()
                    }
                    "删除"-> {

                    // Removes the message from the local conversation only, then reloads the list
                    // so the row disappears.
                    EMClient.getInstance().chatManager().getConversation(myMessage?.conversationId())?.removeMessage(myMessage?.msgId)
                    if (myContext is ChatAssistantActivity){
                        (myContext as ChatAssistantActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
                    }else{
                        (myContext as BaseActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
                    }
                        ToastUtils.show("消息已删除")


                    }
                    "撤回"-> {
                        // The recall request is sent only after the user confirms in this dialog.
                        val dialog = CommonDialog.newInstance("撤回确认", "是否撤回该消息", isCancel = true
                        ){
                            EMClient.getInstance().chatManager().aysncRecallMessage(myMessage,object:EMCallBack{
                                override fun onSuccess() {
                                    recallSuccess()
                                }

                                override fun onError(code: Int, error: String?) {
                                    recallFail(code)
                                }

                                override fun onProgress(progress: Int, status: String?) {

                                }
                            })
                        }
                        // Showing the dialog needs myContext to be a BaseActivity, because it uses
                        // that activity's supportFragmentManager.
                        dialog.show((myContext as BaseActivity).supportFragmentManager,"recall")
                    }

                }
            }
        }
        ).show()
    }

    private fun recallFail(code: Int) {
        // Codes 504 and 506 each show their own titled dialog; any other code shows an untitled
        // general failure dialog.
        when(code) {
            504 ->{
                val dialog = CommonDialog.newInstance("撤回超时", "该消息超过了撤回时间，不能被撤回", isCancel = false){}
                dialog.show((myContext as BaseActivity).supportFragmentManager,"")}
            506  ->{
                val dialog = CommonDialog.newInstance("撤回失败", "消息已经过期，不能被撤回", isCancel = false){}
                dialog.show((myContext as BaseActivity).supportFragmentManager,"")}
            else  ->{
                val dialog = CommonDialog.newInstance("", "消息撤回失败", isCancel = false){}
                dialog.show((myContext as BaseActivity).supportFragmentManager,"")}
        }
    }

    /**
     * After a recall, a local placeholder is saved for the user and a recall notice is sent to the
     * other side; both carry the message_recall attribute.
     */
    private fun recallSuccess() {
        ToastUtils.show("消息撤回成功")
        //更新成功的撤回消息 直接插入本地

        var myBackMessage = EMMessage.createTxtSendMessage("你撤回了一条消息", myMessage?.to)
        myBackMessage.setAttribute("message_recall", true)
        // The placeholder takes the recalled message's server and local times, so it sorts into
        // the same place in the conversation.
        myBackMessage.setMsgTime(myMessage?.msgTime!!)
        myBackMessage.setLocalTime(myMessage?.localTime()!!)
        EMClient.getInstance().chatManager().saveMessage(myBackMessage)

        // The notice goes to the same recipient and carries the original times in extension
        // attributes; its own send time is not set.
        var msgNotification = EMMessage.createTxtSendMessage("对方撤回了一条消息", myMessage?.to)
        msgNotification.setAttribute("message_recall", true)
        // A text body with the notice text is added on top of the body that createTxtSendMessage
        // builds.
        val callMessage = EMTextMessageBody("对方撤回了一条消息")
        msgNotification.addBody(callMessage)
        msgNotification.setAttribute("msg_ext_recall_timestamp", myMessage?.msgTime!!)
        msgNotification.setAttribute("msg_ext_recall_localtime", myMessage?.localTime()!!)
        msgNotification.setMessageStatusCallback(object:EMCallBack{
            // Once the notice has been sent, it is removed from the local conversation so only the
            // saved placeholder stays, and the list is reloaded.
            override fun onSuccess() {
                //发送成功 removeMessage
                EMClient.getInstance().chatManager().getConversation(msgNotification.conversationId())?.removeMessage(msgNotification.msgId)
                if (myContext is ChatAssistantActivity){
                    (myContext as ChatAssistantActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
                }else{
                    (myContext as BaseActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()

                }
            }

            // On error or progress the notice is left in place and the list is only reloaded.
            override fun onError(code: Int, error: String?) {
                if (myContext is ChatAssistantActivity){
                    (myContext as ChatAssistantActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
                }else{
                    (myContext as BaseActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
                }
            }

            override fun onProgress(progress: Int, status: String?) {
                if (myContext is ChatAssistantActivity){
                    (myContext as ChatAssistantActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
                }else{
                    (myContext as BaseActivity).findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
                }
            }

        })
        // Sending comes last, after the callback is attached, so every status change reaches it.
        EMClient.getInstance().chatManager().sendMessage(msgNotification)
    }

    /**
     * Only text bodies are copied; other body types and a null clipboard service do nothing and
     * show no toast.
     */
    private fun copyText() {
        val cmb = myContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val body = myMessage?.body
        if (cmb != null){
            if (body is EMTextMessageBody){
                val cd = ClipData.newPlainText(null, body.message)
                cmb.setPrimaryClip(cd)
                ToastUtils.show("消息已复制")}
        }
    }
}
