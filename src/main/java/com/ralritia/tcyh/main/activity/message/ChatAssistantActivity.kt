/*
 * Runs a one-to-one chat screen with an assistant account through the chat SDK. onCreate reads the
 * peer id, opens or creates the local conversation, wires the input menu and list, and preloads up
 * to one page of history. Text, voice, image, location, file and ding messages all pass through
 * sendMessage, which stamps push and sender attributes, echoes the message into the list once it
 * is ready and hands it to the SDK. EventBus events on the main thread refresh the list, close the
 * screen or swap the header title, and the unsent draft is saved per peer on finish.
 */
package com.ralritia.tcyh.main.activity.message

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.example.photopicker.ImagePicker
import com.example.photopicker.bean.ImageItem
import com.example.photopicker.ui.ImageGridActivity
import com.example.photopicker.util.ProviderUtil
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.util.EMLog
import com.hyphenate.util.PathUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.renbevan.easemob.EaseDingMessageHelper
import com.renbevan.easemob.EaseVoiceRecorderView.EaseVoiceRecorderCallback
import com.renbevan.easemob.PreferenceManager
import com.renbevan.easemob.adapter.MoreMenuAdapter
import com.renbevan.easemob.view.EaseChatInputMenu
import com.renbevan.easemob.view.EaseChatRowVoicePlayer
import com.ralritia.basemodule.basedata.IMUserInfo
import com.ralritia.basemodule.basedata.ImUserInfoDaoHelper
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.Utils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.dialog.HealthBaseDialog
import com.ralritia.tcyh.helper.ReddotHelper
import com.ralritia.tcyh.main.activity.mine.AssistantPageActivity
import com.ralritia.tcyh.main.easemob.ChangeMessage
import com.ralritia.tcyh.main.easemob.CmdMessage
import com.ralritia.tcyh.main.easemob.DeliveredMessage
import com.ralritia.tcyh.main.easemob.EaseCommonUtils
import com.renbevan.easemob.EaseMobClient
import com.ralritia.tcyh.main.easemob.HaveReadMessage
import com.ralritia.tcyh.main.easemob.RecallMessage
import com.ralritia.tcyh.main.easemob.ReceiveMessage
import com.ralritia.tcyh.main.presenter.ChatAssistantActivityPresenter
import com.ralritia.tcyh.main.view.IMessageView
import com.ralritia.tcyh.util.PathUtils
import com.ralritia.tcyh.widgets.SoftInputRelativeLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_assistant_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import uk.co.senab.photoview.PhotoView

/**
 * The presenter is created in initPresenter and reports back through IMessageView, whose
 * getAssistantInfo callback is implemented further down.
 */
class ChatAssistantActivity : BaseMvpActivity<ChatAssistantActivityPresenter>(), IMessageView {

    override fun isShowLoading() = false

    override fun setContentLayoutId() = R.layout.activity_assistant_chat

    /**
     * Set to 1 in onCreate whenever the intent carries extras, and passed both to
     * EaseCommonUtils.getConversationType and to message_list.init so the conversation and the
     * list agree on the chat type.
     */
    private var chatType = 0
    /**
     * Opened in onCreate with createIfNotExists set to true; later code dereferences it with !! on
     * the assumption that the SDK returned a conversation.
     */
    private var conversation: EMConversation? = null
    private var inputManager: InputMethodManager? = null
    private var clipboard: ClipboardManager? = null
    /**
     * Becomes true only at the end of initMessageData; until then sendMessage still sends through
     * the SDK but does not echo the message into message_list.
     */
    private var isMessageListInited = false
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var isloading = false
    var mTimerFlowable: Disposable? = null


    /**
     * Profile of the signed-in user taken from the application in onCreate; sendMessage reads its
     * name and headImage at send time, and both become null attributes if this is null.
     */
    var userInfo: PeopleInfoEntity? = null

    companion object {
        /**
         * Request codes that onActivityResult branches on for RESULT_OK; the gallery grid instead
         * uses the literal 100 together with ImagePicker.RESULT_CODE_ITEMS.
         */
        private var REQUEST_CODE_MAP = 1
        private var REQUEST_CODE_CAMERA = 2
        private var REQUEST_CODE_LOCAL = 3
        private var REQUEST_CODE_DING_MSG = 4
        private const val REQUEST_CODE_PICK_MEMBER: Int = 261



        /**
         * Intent extra naming the peer IM id, read in onCreate with an empty-string default.
         */
        const val KEY_CHAT_ID = "toChatImUserId"
        private const val REQUEST_CODE_FILE = 7

        private var TAG = "ChatAssistantActivity"
        /**
         * Command-message actions compared with EMCmdMessageBody.action() in onImMessageEvent to
         * show and clear the typing indicator in the header.
         */
        private var ACTION_TYPING_BEGIN = "TypingBegin"
        private var ACTION_TYPING_END = "TypingEnd"

        const val KEY_HEADER_TITLE = "headerTitle"

        /**
         * Opens the chat only after read-storage permission is granted, inside the caller's
         * requestPermission callback; the caller must be a PermissionActivity or the cast throws
         * ClassCastException. A null headerTitle is stored as null, and onCreate's getString
         * default then turns it into an empty title.
         */
        fun start(context: Activity, toChatImUserId: String, headerTitle: String? = "") {
            (context as PermissionActivity).requestPermission(
                    arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
            ) {
                val intent = Intent(context, ChatAssistantActivity::class.java)
                intent.putExtra(KEY_CHAT_ID, toChatImUserId)
                intent.putExtra(KEY_HEADER_TITLE, headerTitle)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Creates the presenter with this view and also sets its mRootView; onCreate calls it right
     * after super.onCreate.
     */
    override fun initPresenter() {
        mPresenter = ChatAssistantActivityPresenter(this)
        mPresenter.mRootView = this
    }

    /**
     * Order matters here: the conversation is opened before the input menu and views are set up,
     * initData then loads header, history and list from imUserOrGroupId and conversation, and the
     * draft is restored only after the input menu exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below only run
        // while the activity is alive.
        EventBus.getDefault().register(this)

        initPresenter()

        initSystemManager()

        //获取聊天用户信息
        intent?.extras?.let {
            header_title.text = it.getString(KEY_HEADER_TITLE, "")
            chatType = 1
            imUserOrGroupId = it.getString(KEY_CHAT_ID, "")
        }
        // createIfNotExists is true so a first chat with this peer still gets a conversation
        // object to load history from and mark read.
        conversation =
                EMClient.getInstance().chatManager().getConversation(
                        imUserOrGroupId,
                        EaseCommonUtils.getConversationType(chatType), true
                )
        initInputView()

        initViews()

        // 初始化数据
        initData()

        // Runs after initData, which has already marked every message in this conversation as
        // read.
        ReddotHelper.updataReddot()

        // Restores the draft that onStop saved for this peer id when the screen last finished.
        input_menu.getPrimaryMenu()?.getEditText()?.run {
            setText(getUnSendMsg())
        }

        // Read after the views are set up; sendMessage takes name and headImage from it for every
        // outgoing message.
        val userInfoRes = application as BaseApplication
        userInfo = userInfoRes.mUserInfoRes

    }

    /**
     * Asks for camera, microphone and write-storage permissions one after another, each request
     * nested in the previous grant callback, and starts the conference call only when all three
     * are granted. The extend menu is hidden immediately, without waiting for the permission
     * results.
     */
    fun startVideoOrPictureCall(isVideo: Boolean) {
        requestPermission(
                arrayOf(
                        Manifest.permission.CAMERA
                )
        ) {
            requestPermission(
                    arrayOf(
                            Manifest.permission.RECORD_AUDIO
                    )
            ) {
                requestPermission(
                        arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                ) {
                    ConferenceActivity.startConferenceCall(this, imUserOrGroupId, isVideo)
                }
            }
        }
        input_menu.hideExtendMenuContainer()
    }

    /**
     * 加载更多消息
     */
    fun loadMoreLocalMessage() {
        // Pages older messages from the local database, anchored at the oldest message held in
        // memory or at an empty id when none are loaded, pagesize at a time. An empty page or one
        // shorter than pagesize clears haveMoreData so later pulls only toast; for example 13
        // returned rows seek the list to index 12 and stop paging. Any database exception just
        // ends the refresh animation.
        if (haveMoreData) {
            val imUserinfo: List<EMMessage>
            try {
                imUserinfo = conversation!!.loadMoreMsgFromDB(
                    if (conversation!!.allMessages.size == 0) "" else conversation!!.allMessages[0].msgId,
                    pagesize
                )
            } catch (e: Exception) {
                smartRefreshLayout?.finishRefresh(600)
                return
            }
            if (imUserinfo.isNotEmpty()) {
                // The loaded messages are seeked to by their last index, so the list lands at the
                // boundary between the new page and what was shown before.
                message_list!!.refreshSeekTo(imUserinfo.size - 1)
                if (imUserinfo.size != pagesize) {
                    haveMoreData = false
                }
            } else {
                haveMoreData = false
            }
            isloading = false
        } else {
            Toast.makeText(this, resources.getString(R.string.no_more_messages), Toast.LENGTH_SHORT)
                .show()
        }
        // Ends the pull-to-refresh animation after 600 ms on both the loaded and the no-more-data
        // paths.
        smartRefreshLayout?.finishRefresh(600)
    }

    /**
     * Cleared once a page comes back empty or short; nothing in this class sets it back to true.
     */
    private var haveMoreData = true
    /**
     * Page size shared by loadMoreLocalMessage and initConversationData.
     */
    private var pagesize = 20

    private fun initViews() {

        // message_list supplies both its RecyclerView and its SmartRefreshLayout; only pull-down
        // refresh is enabled, and it loads older history.
        recyclerView = message_list!!.recyclerView
        smartRefreshLayout = message_list!!.swipeRefreshLayout
        smartRefreshLayout?.setEnableLoadMore(false)
        // Keeps the keyboard hidden when the screen opens, even if the input field takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        smartRefreshLayout?.setOnRefreshListener {
            // Waits 600 ms before loading; bindToLifecycle drops the pending callback if the
            // activity ends first.
            Observable.timer(600, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    loadMoreLocalMessage()
                }
        }

        // Tapping the root layout hides the soft keyboard.
        CommonExt.singleClick(rlLayout) {
            hideSoftInput()
        }
        // When the root layout reports that the keyboard appeared, the list scrolls to its last
        // message so it is not covered.
        rlLayout.setListener(object : SoftInputRelativeLayout.InputWindowListener{
            override fun showInputSoft() {
                message_list.refreshSelectLast(true)
            }

            override fun hiddenInputSoft() {

            }
        })

    }

    /**
     * MIME types sendFileByUri accepts: PDF plus the legacy and OpenXML Word, Excel and PowerPoint
     * formats; any other type, including a null type from the resolver, is rejected with a toast.
     */
    private val supportedMimeTypes = arrayOf(
        "application/pdf",
        "application/msword",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.ms-excel",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.ms-powerpoint",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    )


    /**
     * Dispatches RESULT_OK results by request code; the multi-image picker answers with its own
     * ImagePicker.RESULT_CODE_ITEMS instead, which is why it is handled in the else branch
     * together with request code 100.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { // capture new image
                // Below Android Q the camera wrote to cameraFile; from Q on takePicture handed it
                // a MediaStore URI kept in takePhotoUri, which is converted back to a path here.
                if (cameraFile != null && cameraFile!!.exists() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q)
                    sendImageMessage(cameraFile!!.absolutePath)
                else
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
                        val path: String? = ImagePicker.getPathFromURI(this, takePhotoUri)
                        sendImageMessage(path)
                    }
            } else if (requestCode == REQUEST_CODE_LOCAL) { //send local image
                if (data != null) {
                    val selectedImage = data.data
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage, false)
                    }
                }
            } else if (requestCode == REQUEST_CODE_MAP) { // location
                // Coordinates default to 0.0; only a non-empty address leads to a location
                // message, otherwise a toast is shown.
                val latitude = data!!.getDoubleExtra("latitude", 0.0)
                val longitude = data.getDoubleExtra("longitude", 0.0)
                val locationAddress = data.getStringExtra("address")
                if (locationAddress != null && !locationAddress.equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    sendLocationMessage(latitude, longitude, locationAddress)
                } else {
                    Toast.makeText(this, R.string.unable_to_get_loaction, Toast.LENGTH_SHORT)
                        .show()
                }
            } else if (requestCode == REQUEST_CODE_DING_MSG) { // To send the ding-type msg.
                // The returned text becomes a ding message built by EaseDingMessageHelper and then
                // goes through sendMessage like any other message.
                val msgContent = data!!.getStringExtra("msg")!!
                EMLog.i(TAG, "To send the ding-type msg, content: $msgContent")
                // Create the ding-type message and send it out.
                val dingMsg = EaseDingMessageHelper.get().createDingMessage(imUserOrGroupId, msgContent)
                sendMessage(dingMsg)
            } else if (requestCode == REQUEST_CODE_FILE) {
                // Send the file according to the selected file's URI.
                data?.let {
                    // Only a result carrying a URI is sent; a missing data intent or URI is
                    // ignored.
                    it.data?.run {
                        sendFileByUri(this)
                    }
                }
            }


        } else {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                if (data != null && requestCode == 100) {
                    val list = data.getSerializableExtra(
                        "extra_result_items"
                    ) as List<ImageItem>
                    val isOrigin = data.getBooleanExtra("extra_is_origin", false)
                    var flag = true
                    for (imageItem in list) {
                        // 10485760 bytes is 10 MiB; a single oversized item is enough to show the
                        // warning dialog once.
                        if (imageItem.size > 10485760) {
                            flag = false
                        }
                    }

                    if (!flag) {
                        var tooLargeDialog = HealthBaseDialog.newInstance(
                            "",
                            "图片超过10M，请重新选择",
                            false
                        ) {
                        }
                        tooLargeDialog.show(supportFragmentManager, "medicine")
                    }

                    // Oversized images are dropped while the rest are still sent, each as its own
                    // image message; picking items of 2, 12 and 5 MB shows the dialog and sends
                    // two messages.
                    val mediaItemArrayList = ArrayList<ImageItem>()
                    for (i in 0 until list.size) {
                        if (list[i].size < 10485760) {
                            mediaItemArrayList.add(list[i])
                        }
                    }

                    for (i in 0 until mediaItemArrayList.size) {
                        // The picker's isOrigin flag decides for every item whether the full-size
                        // image is sent.
                        val uri = Uri.parse(mediaItemArrayList[i].path)
                        sendPicByUri(uri, isOrigin)
                    }
                }
            }
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HaveReadMessage) {
        // A read receipt only needs the list to be redrawn.
        message_list.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RecallMessage) {
        //若是正在显示的是该条消息的原图，就隐藏大图
        val photoView = findViewById<PhotoView>(R.id.pv_bigImg)
        // The full-size PhotoView keeps the shown message id in its tag, so it is closed only when
        // the recalled message is the one currently displayed.
        if (photoView.visibility == View.VISIBLE) {
            if (photoView.tag == event.message?.msgId) {
                ToastUtils.show("该消息已被撤回")
                photoView.visibility = View.GONE
            }
        }
        message_list.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChangeMessage) {
        message_list.refresh()
    }

    //处理被好友删除、被移出群聊和对方正在输入的透传消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageEvent(cmdMessage: CmdMessage) {

        // The cast assumes every CmdMessage has a command body; action chat carries removal
        // notices, while the two typing actions update the header.
        val cmdMsgBody = cmdMessage.message?.body as EMCmdMessageBody
        if (cmdMsgBody.action() == "chat") {
            // A delete notice closes the screen only in a one-to-one chat and only when it comes
            // from this chat's peer.
            if ((cmdMessage.message?.ext()?.get("msgType") == "delete")) {
                conversation?.let {
                    if (!it.isGroup) {
                        if (this.imUserOrGroupId == cmdMessage.message?.from) {
                            ToastUtils.show("你已被好友删除")
                            this@ChatAssistantActivity.finish()
                        }
                    }
                }
            } else {
                // Any other chat action is treated as a group removal and matched on the groupId
                // extension, compared by its string form.
                conversation?.let {
                    if (it.isGroup) {
                        val groupId = cmdMessage.message?.ext()?.get("groupId")
                        if (this.imUserOrGroupId == groupId.toString()) {
                            ToastUtils.show("你已被移除群聊")
                            this@ChatAssistantActivity.finish()
                        }
                    }
                }
            }
        } else if (ACTION_TYPING_BEGIN == cmdMsgBody.action()) {//正在输入
            if (cmdMessage.message?.from == this.imUserOrGroupId) {
                val titleView = findViewById<TextView>(R.id.header_title)
                val typingText = getString(R.string.alert_during_typing)
                // Saves the real title once, so repeated TypingBegin commands do not overwrite it
                // with the typing text.
                if (titleView.text.toString() != typingText) titleBeforeTyping = titleView.text
                titleView.text = typingText
            }
        } else if (ACTION_TYPING_END == cmdMsgBody.action()) {
            if (cmdMessage.message?.from == this.imUserOrGroupId) {
                // Restores the saved title and clears it, so a TypingEnd without a prior begin
                // leaves the title unchanged.
                titleBeforeTyping?.let { findViewById<TextView>(R.id.header_title).text = it }
                titleBeforeTyping = null
            }
        }
    }

    //刷新消息、消息列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageEvent(cmdMessage: ReceiveMessage) {
        // A message belongs here if its sender, recipient or conversation id equals the peer id;
        // matching messages are appended, scrolled to and marked read at once so they do not stay
        // unread.
        if (cmdMessage.message.from == this.imUserOrGroupId ||
                cmdMessage.message.to == this.imUserOrGroupId ||
                cmdMessage.message.conversationId() == this.imUserOrGroupId) {
            message_list.receiveMessage(cmdMessage.message)
            message_list.refreshSelectLast(true)
            conversation?.markMessageAsRead(cmdMessage.message.msgId)
        }
    }

    override fun onResume() {
        super.onResume()

        // Redraws the list on every return to the foreground and clears the chat notification.
        message_list.refresh()
        EaseMobClient.cancelNotification()
    }

    override fun onPause() {
        super.onPause()
        // 停止语音播放
        val voicePlayer = EaseChatRowVoicePlayer.getInstance(this@ChatAssistantActivity)
        // Voice playback stops as soon as the screen loses the foreground.
        if (voicePlayer.isPlaying) {
            voicePlayer.stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the timer if one was assigned and unregisters from EventBus, pairing the
        // registration in onCreate.
        mTimerFlowable?.dispose()
        ToastUtils.setCustomView(this@ChatAssistantActivity)
        EventBus.getDefault().unregister(this)
    }

    //显示群组成员数量、单聊显示用户昵称
    private fun initHeaderData() {
        // Prefers the nickname cached in the local IM user table; when it is missing the presenter
        // is asked for the assistant's details, which arrive in getAssistantInfo.
        val userInfo =
                ImUserInfoDaoHelper.fetchUserInfoFromDao(this, imUserOrGroupId)
        if (userInfo == null || userInfo.nickName.isNullOrEmpty()) {
            mPresenter.assistantDetail()
        } else {
            findViewById<TextView>(R.id.header_title).text = userInfo.nickName ?: ""
            nickName = userInfo.nickName ?: ""
        }
    }

    private fun initData() {
        // The intro button opens the assistant page and closes this chat.
        CommonExt.singleClick(assistant_intro) {
            AssistantPageActivity.show(this)
            finish()
        }
        initHeaderData()
        // Runs header, history preload and list setup in that order, so the list is initialised
        // after the conversation has been topped up.
        initConversationData()
        initMessageData()
    }

    private val handler = Handler()
    private fun initConversationData() {
        //设置当前conversation的所有消息为已读
        conversation?.markAllMessagesAsRead()
        //获取conversation下的message
        val allMessages = conversation?.allMessages
        val msgCount = allMessages?.size ?: 0
        // Tops memory up to one page: with 5 messages in memory, 40 in the database and pagesize
        // 20, it loads 15 older ones anchored at the oldest in-memory id, or from the newest when
        // memory is empty.
        if (msgCount < conversation!!.allMsgCount && msgCount < pagesize) {
            var msgId: String? = null
            if (allMessages != null && allMessages.isNotEmpty()) {
                msgId = allMessages[0].msgId
            }
            conversation?.loadMoreMsgFromDB(msgId, pagesize - msgCount)
        }
    }

    private fun initSystemManager() {
        inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /**
     * Presenter callback: a null assistant clears the stored assistant id; otherwise the IM id is
     * built by appending mc to the entity id, cached together with name and avatar, stored as the
     * assistant id, and the list is redrawn.
     */
    override fun getAssistantInfo(assistant: PeopleInfoEntity?) {
        if (assistant == null) {
            (applicationContext as TcMedicalApplication).updateAssistantId("")
        } else {
            val userInfo = IMUserInfo("${assistant.id}mc", assistant.name, assistant.headImage)
            ImUserInfoDaoHelper.saveImUserInfo(this, userInfo)
            (applicationContext as TcMedicalApplication).updateAssistantId("${assistant.id}mc")
            message_list.refresh()
        }
    }

    /**
     * Launches the system camera with an output target chosen by SDK level: a file URI up to M, a
     * FileProvider URI for the app's provider from N to P, and a MediaStore URI from Q on, which
     * is also kept in takePhotoUri for onActivityResult. Below Q with external storage the file
     * sits under DCIM, otherwise under the app's files directory.
     */
    fun takePicture() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (intent.resolveActivity(packageManager) != null) { // 设置系统相机拍摄照片完成后图片文件的存放地址
            cameraFile = if (Utils.existSDCard() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                cameraFile = File(
                    Environment.getExternalStorageDirectory(),
                    "/DCIM/camer/"
                )
                cameraFile
            } else {
                // 设置系统相机拍摄照片完成后图片文件的存放地址
                filesDir
            }
            // Named with the IMG_ prefix and .jpg suffix inside the directory chosen above.
            cameraFile = ImagePicker.createFile(cameraFile, "IMG_", ".jpg")
            cameraFile?.let {
                var cameraUri: Uri
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    cameraUri = Uri.fromFile(it)
                } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                    val cameraFileName: String = ProviderUtil.getFileProviderName(this@ChatAssistantActivity)
                    cameraUri = FileProvider.getUriForFile(this@ChatAssistantActivity, cameraFileName, it)
                } else {
                    cameraUri = ImagePicker.createImageUri(this)
                    takePhotoUri = cameraUri
                }
                Log.e("photo_dev", ProviderUtil.getFileProviderName(this@ChatAssistantActivity))
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
            }
            // Sits outside the let, so the camera is started even when no output URI was attached.
            startActivityForResult(intent, REQUEST_CODE_CAMERA)
        }
    }

    private var cameraFile: File? = null
    private var takePhotoUri : Uri? = null

    /**
     * Inserts a MediaStore image row whose DATA column points at path, on external storage when
     * mounted and internal storage otherwise; the !! throws if the provider refuses the insert.
     */
    fun createImageUri(path: String): Uri {
        val status = Environment.getExternalStorageState()
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, path)
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values)!!
        }
    }

    /**
     * The more-menu adapter offers picking from the gallery grid with request code 100 and
     * shooting with the camera through takePicture, each only after camera and write-storage
     * permissions are granted.
     */
    private fun initInputView() {
        bottomAdapter = MoreMenuAdapter(this@ChatAssistantActivity,
                object : MoreMenuAdapter.OnPhotoSelectChangedListener{
                    override fun onTakePhoto() {
                        requestPermission(
                                arrayOf(
                                        Manifest.permission.CAMERA
                                )
                        ) {
                            requestPermission(
                                    arrayOf(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                            ) {
                                val imagePicker: ImagePicker = ImagePicker.getInstance()
                                // Configures the shared ImagePicker singleton before the grid
                                // activity reads it.
                                imagePicker.isCrop = false // 是否截图
                                imagePicker.isMultiMode = false
                                imagePicker.selectLimit = 1
                                val intent =
                                        Intent(this@ChatAssistantActivity, ImageGridActivity::class.java)
                                //设置数据
                                intent.putExtra(
                                        "multimode",
                                        true
                                )
                                intent.putExtra(
                                        "isNeedTake",
                                        false
                                )
                                startActivityForResult(intent, 100)
                            }
                        }
                    }

                    override fun onCamra() {
                        requestPermission(
                                arrayOf(
                                        Manifest.permission.CAMERA
                                )
                        ) {
                            requestPermission(
                                    arrayOf(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                            ) {
                                takePicture()
                            }
                        }
                    }

                })
        bottomAdapter.setType(2)
        input_menu.init(null, bottomAdapter)
        // Text sends go to sendTextMessage; the press-to-speak button is forwarded to
        // voice_recorder, which reports the finished file path and length to sendVoiceMessage.
        input_menu!!.setChatInputMenuListener(object : EaseChatInputMenu.ChatInputMenuListener {
            override fun onSendMessage(content: String) {
                sendTextMessage(content)
            }

            override fun onTyping(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onPressToSpeakBtnTouch(v: View?, event: MotionEvent?): Boolean {
                return voice_recorder.onPressToSpeakBtnTouch(v, event, object : EaseVoiceRecorderCallback {
                    override fun onVoiceRecordComplete(voiceFilePath: String, voiceTimeLength: Int) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength)
                    }
                })
            }
        })
        initEmojiView()
    }

    fun sendTextMessage(content: String) {

        // Only text messages get the msgType attribute, set to txt.
        val message = EMMessage.createTxtSendMessage(content, imUserOrGroupId)
        message.setAttribute("msgType", "txt")
        //发送消息
        sendMessage(message)
    }

    fun sendVoiceMessage(filePath: String, length: Int) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, imUserOrGroupId))
    }

    private fun sendImageMessage(imagePath: String?, sendOriginalImage: Boolean = false) {
        // imagePath must be non-null; the !! throws if no path could be resolved.
        sendMessage(EMMessage.createImageSendMessage(imagePath!!, sendOriginalImage, imUserOrGroupId))
    }


    /**
     * capture new image
     */
    protected fun selectPicFromCamera() {
        // Alternative capture path: the file goes into the SDK image directory, named by current
        // user and timestamp, and its URI comes from getUriForFile.
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show()
            return
        }
        cameraFile = File(PathUtil.getInstance().imagePath, EMClient.getInstance().currentUser + System.currentTimeMillis() + ".jpg")
        cameraFile?.parentFile?.mkdirs()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(this, cameraFile!!))
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    private fun sendLocationMessage(latitude: Double, longitude: Double, locationAddress: String) {
        sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, imUserOrGroupId))
    }

    private fun sendVideoMessage(videoPath: String, thumbPath: String, videoLength: Int) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, imUserOrGroupId))
    }

    private fun sendFileMessage(filePath: String) {
        sendMessage(EMMessage.createFileSendMessage(filePath, imUserOrGroupId))
    }

    /**
     * Shared sink for every outgoing message. em_apns_ext carries the push channel id as a JSON
     * object, and name and url carry the sender's nickname and avatar for the recipient's offline
     * push. The message is added to the on-screen list only after initMessageData has run, then
     * handed to the SDK chat manager.
     */
    private fun sendMessage(message: EMMessage?) {
        if (message == null) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put("em_push_channel_id", "renbevan_tcjk_notification")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        message.setAttribute("em_apns_ext", jsonObject)
        //环信添加离线推送中，对应的头像、昵称内容(用于接收方上线收到的推送)
        message.setAttribute("name", userInfo?.name)
        message.setAttribute("url", userInfo?.headImage)
        if (isMessageListInited) {
            message_list.sendMessage(message)
            //当小助手发消息时光标置于最后面
            message_list.refreshSelectLast(true)
        }

        EMClient.getInstance().chatManager().sendMessage(message)

    }

    /**
     * Sends the message as a one-to-one chat and, on success and on error alike, removes it from
     * the conversation and the ding store and redraws, so the notice does not stay in the local
     * list.
     */
    private fun sendRecallNotifyMsg(message: EMMessage?) {
        if (message == null) {
            return
        }
        message.setChatType(EMMessage.ChatType.Chat)
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                conversation?.removeMessage(message.msgId)
                EaseDingMessageHelper.get().delete(message)
                message_list.refresh()
            }

            override fun onError(code: Int, error: String?) {
                conversation?.removeMessage(message.msgId)
                EaseDingMessageHelper.get().delete(message)
                message_list.refresh()
            }

            override fun onProgress(progress: Int, status: String?) {
            }
        })
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Resolves a content URI to a file path through the DATA column; no row, a null value or the
     * text null shows a centred toast instead of sending. When the resolver returns no cursor, the
     * URI path is used as a file path and must exist.
     */
    private fun sendPicByUri(selectedImage: Uri, sendOriginalImage: Boolean) {
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(selectedImage, filePathColumn, null, null, null)
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            val picturePath = if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
            cursor.close()
            if (picturePath == null || picturePath == "null") {
                val toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                return
            }
            sendImageMessage(picturePath, sendOriginalImage)
        } else {
            val file = File(selectedImage.path!!)
            if (!file.exists()) {
                val toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                return
            }
            sendImageMessage(file.absolutePath, sendOriginalImage)
        }

    }

    /**
     * sending file by uri
     */
    private fun sendFileByUri(uri: Uri) {
        // Path lookup, type check and size check run on an IO thread; the mapped value is either
        // the file path or one of two error strings, and the main-thread consumer tells them apart
        // by exact text, so the strings in map and accept must stay identical. A PDF of 25,000,000
        // bytes yields the size message.
        Observable.just(uri)
            .map {
                val filePath = PathUtils.getPath(this, uri)
                val file = File(filePath)
                val mimeType = contentResolver.getType(uri)
                var checkResult = filePath
                //如果不满足指定文件类型弹出toast
                if (mimeType !in supportedMimeTypes) {
                    checkResult = "暂不支持发送该格式文件"
                } else if (file.length() > 20000000) {
                    checkResult = "文件体积不能大于20兆"
                }
                return@map checkResult
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Consumer<String> {
                override fun accept(t: String) {
                    if ("暂不支持发送该格式文件" == t || "文件体积不能大于20兆" == t) {
                        ToastUtils.show(t)
                    } else {
                        sendFileMessage(t)
                    }
                }
            })

    }

    /**
     * Assigned in initInputView, which onCreate calls before anything reads it.
     */
    private lateinit var bottomAdapter: MoreMenuAdapter


    private fun initMessageData() {
        // Runs before isMessageListInited is set, so sendMessage only echoes into an initialised
        // list.
        message_list!!.init(imUserOrGroupId, chatType)
        //滑动消息列表时隐藏软键盘
        message_list?.recyclerView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returns false so the RecyclerView still handles the touch and scrolls.
                hideKeyboard()
                return false
            }
        })
        isMessageListInited = true
    }

    /**
     * From Android N a FileProvider URI under the authority packageName plus .fileProvider is used
     * to share the file with the camera; earlier versions use a plain file URI.
     */
    fun getUriForFile(context: Context, file: File): Uri {
        val fileUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
        } else {
            fileUri = Uri.fromFile(file)
        }
        return fileUri
    }

    private fun hideKeyboard() {
        // Only hides when some view has focus, because the window token comes from currentFocus.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && currentFocus != null) {
            inputManager?.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onStop() {
        super.onStop()
        // The draft is saved only when the activity is finishing, not every time it goes to the
        // background.
        if (isFinishing) {
            if (input_menu != null) {
                saveUnSendMsg(input_menu!!.primaryMenu.editText.text.toString())
            }
        }
    }

    //保存输入框输入的消息，没有发送的
   open fun saveUnSendMsg(content: String) {
        // Drafts are keyed by peer id, so each chat keeps its own unsent text.
        PreferenceManager.getInstance().saveUnSendMsgInfo(imUserOrGroupId, content)
    }

    //获取没有发送的消息
   open fun getUnSendMsg(): String {
        return PreferenceManager.getInstance().getUnSendMsgInfo(imUserOrGroupId)
    }

    //大图显示时先关闭大图，否则退出页面
    override fun onBackPressed() {
        // Back closes the full-size image first; only a second press leaves the chat.
        val photoView = findViewById<PhotoView>(R.id.pv_bigImg)
        if (photoView.visibility == View.VISIBLE) {
            photoView.visibility = View.GONE
        } else {
            finish()
        }
    }

    private fun initEmojiView() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeliveredMessage) {
    }

    /**
     * Filled from the cached nickname in initHeaderData.
     */
    private var nickName = ""
    private var imUserOrGroupId = ""
    /**
     * Header text saved while the peer is typing; null whenever no typing indicator is shown.
     */
    private var titleBeforeTyping: CharSequence? = null


}
