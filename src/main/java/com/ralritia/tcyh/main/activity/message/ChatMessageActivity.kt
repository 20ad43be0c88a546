/*
 * Runs a doctor-side chat screen on the Hyphenate chat SDK and ties the message list and input
 * menu to a consultation order whose status decides which controls are shown. onCreate opens the
 * conversation, wires the input menu and buttons, loads the header, fills in history and only then
 * marks the message list ready. onResume asks the presenter for the latest order, and the
 * presenter answers through refreshStatus, which stores currOrderRes and switches the panels.
 * Every outgoing message goes through sendMessage, while incoming chat, command and read events
 * arrive as EventBus callbacks. The diagnosis and prescription buttons share mType and signData
 * with the signature and prescription callbacks.
 */
package com.ralritia.tcyh.main.activity.message

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SpanUtils
import com.example.photopicker.ImagePicker
import com.example.photopicker.bean.ImageItem
import com.example.photopicker.util.ProviderUtil
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.renbevan.easemob.adapter.MoreMenuAdapter
import com.renbevan.easemob.view.EaseChatInputMenu
import com.renbevan.easemob.view.EaseChatRowVoicePlayer
import com.ralritia.basemodule.basedata.IMUserInfo
import com.ralritia.basemodule.basedata.ImUserInfoDaoHelper
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.SchedulerUtils
import com.ralritia.basemodule.utils.Time
import com.ralritia.basemodule.utils.Utils
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.basemodule.widgets.dialog.ProgressLoadingDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.provider.constant.ZGEvent
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.provider.data.UserInfo
import com.ralritia.provider.data.request.PrescriptionReq
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.ReddotHelper
import com.ralritia.tcyh.main.activity.home.NewConsultationDetailActivity
import com.ralritia.tcyh.main.activity.home.NewPatientDetailActivity
import com.ralritia.tcyh.main.activity.order.PrescribingListActivity
import com.ralritia.tcyh.main.easemob.ChangeMessage
import com.ralritia.tcyh.main.easemob.CmdMessage
import com.ralritia.tcyh.main.easemob.DeliveredMessage
import com.ralritia.tcyh.main.easemob.EaseCommonUtils
import com.renbevan.easemob.EaseMobClient
import com.ralritia.tcyh.main.easemob.HaveReadMessage
import com.ralritia.tcyh.main.easemob.RecallMessage
import com.ralritia.tcyh.main.easemob.ReceiveMessage
import com.ralritia.tcyh.main.presenter.MessageActivityPresenter
import com.ralritia.tcyh.main.view.IMessageView
import com.ralritia.tcyh.util.ARouterHelper
import com.ralritia.tcyh.util.DateUtils
import com.ralritia.tcyh.util.LiveDataBus
import com.ralritia.tcyh.util.PushEvent
import com.ralritia.tcyh.viewmodel.PreViewmodel
import com.ralritia.tcyh.widgets.SoftInputRelativeLayout
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_ease_chat.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class ChatMessageActivity : BaseMvpActivity<MessageActivityPresenter>(), IMessageView {


    /**
     * Fetched in initSystemManager; nothing in the code shown here reads it afterwards.
     */
    private var clipboard: ClipboardManager? = null
    /**
     * Holds the running order countdown so that refreshStatus can dispose the previous one before
     * starting another.
     */
    private var flowable: Disposable? = null
    /**
     * Looked up in onCreate before any init step, because initConversationData and
     * loadMoreLocalMessage dereference it with !!.
     */
    private var conversation: EMConversation? = null
    /**
     * Target file for the camera photo; onActivityResult reads it back on releases before Android
     * Q.
     */
    private var cameraFile: File? = null
    /**
     * Set only on Android Q and later, where the camera writes to a MediaStore URI instead of
     * cameraFile.
     */
    private var takePhotoUri:Uri?=null
    //已经初始化了没有
    private var isMessageListInited = false
    /**
     * Always 1 in the code shown; 1 enables the header lookup and the typing-end command.
     */
    private var chatType = 1
    /**
     * Peer id, taken from the launching intent. onResume and the receive handler drop its last two
     * characters, and initHeaderData cuts it at "ca", so ids of the form "<userId>ca" are
     * expected.
     */
    var imUserOrGroupId = ""
    /**
     * Used by hideKeyboard; stays null until initSystemManager runs in onCreate.
     */
    private var inputManager: InputMethodManager? = null
    /**
     * Built lazily with the application-scoped factory; onCreate starts its queryPre call and
     * observes dataResult.
     */
    internal val viewModel: PreViewmodel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.app)).get(
            PreViewmodel::class.java
        )
    }
    //历史消息,漫游消息
    private var haveMoreData = true
    /**
     * Reset to false after each page load; nothing in the code shown sets it to true.
     */
    private var isloading = false

    /**
     * Attached to every message in sendMessage. Success, error and progress all redraw the list
     * and scroll to the newest row, but only once initMessageData has run, because message_list is
     * not ready before that.
     */
    private val messageStatusCallback = object : EMCallBack{
        override fun onSuccess() {
            if (isMessageListInited){
                message_list.refreshSelectLast(true)
            }
        }

        override fun onError(code: Int, error: String) {
            if (isMessageListInited){
                message_list.refreshSelectLast(true)
            }
        }

        override fun onProgress(progress: Int, status: String) {
            if (isMessageListInited){
                message_list.refreshSelectLast(true)
            }
        }

    }
    /**
     * Cached display name of the peer, filled either from the local DAO or from the userInfo
     * callback.
     */
    private var nickName:String=""
    /**
     * Latest order from refreshStatus. Accept, case, prescription and finish calls read its
     * orderNum and createUid, and sendMessage copies its name and headImage into each message.
     */
    var currOrderRes: OrderRes? = null
    /**
     * Set when the accept button is pressed; nothing here reads it back.
     */
    var isOnClick = false
    private var recyclerView: RecyclerView?=null

    private var smartRefreshLayout:SmartRefreshLayout?=null

    /**
     * Request code the diagnosis screen's result is matched against in onActivityResult.
     */
    private var REQUEST_CODE_FOR_DIAGNOSIS=1000;

    /**
     * Launches the camera only when some app can handle the capture intent. It picks a storage
     * folder and a URI type by Android version and passes that URI as EXTRA_OUTPUT;
     * onActivityResult then reads the photo from the matching place.
     */
    fun takePicture() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (intent.resolveActivity(packageManager) != null) {
            // Before Q, with external storage present, photos go to a DCIM subfolder; otherwise
            // they go to app-private filesDir.
            cameraFile = if (Utils.existSDCard() && Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
                File(Environment.getExternalStorageDirectory(), "/DCIM/camer/")
            } else {
                filesDir
            }
            cameraFile = ImagePicker.createFile(cameraFile, "IMG_", ".jpg")
            if (cameraFile != null) {
                val uri:Uri
                // Up to API 23 a plain file URI is passed. From 24 to 28 the file is shared
                // through the FileProvider. From Q the picker creates a MediaStore URI, which is
                // kept because cameraFile is not used there.
                if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){
                    uri= Uri.fromFile(cameraFile)
                }else{
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                        uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), cameraFile!!)
                    }else{
                        uri= ImagePicker.createImageUri(this)
                        takePhotoUri=uri
                    }
                }
                Log.e("nanchen", ProviderUtil.getFileProviderName(this))
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            }
            // Starts even if createFile returned null, in which case the camera gets no
            // EXTRA_OUTPUT.
            startActivityForResult(intent, REQUEST_CODE_CAMERA)
        }
    }

    /**
     * Called on every keystroke, so it works as a debounce. Each call cancels the pending timer
     * and starts a new 5-second one, and the typing-end command is only sent after 5 seconds
     * without typing. For example, keys at 0 s and 3 s send one command at 8 s.
     */
    fun sendEndTypingMsg() {
        typeEndDisposable?.dispose()
        typeEndDisposable = Observable.timer(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe(object : Consumer<Long> {
                override fun accept(aLong: Long) {
                    // Group chats get no typing command.
                    if (chatType != 1) {
                        return
                    }
                    val typingEndMsg = EMMessage.createSendMessage(EMMessage.Type.CMD)
                    val cmdBody = EMCmdMessageBody(ACTION_TYPING_END)
                    // Online-only delivery means a peer that is offline never receives the stale
                    // typing state.
                    cmdBody.deliverOnlineOnly(true)
                    typingEndMsg.addBody(cmdBody)
                    typingEndMsg.to = imUserOrGroupId
                    EMClient.getInstance().chatManager().sendMessage(typingEndMsg)
                }
            })
    }

    /**
     * Binds the views inside the message_list widget, turns off load-more so that only
     * pull-to-refresh pages history, and registers every click handler. Handlers that read
     * currOrderRes use whatever order refreshStatus stored last, which may still be null.
     */
    private fun initViews() {
        ivTel.visibility = View.GONE
        tv_go_treatment.text = "去接诊"
        mProgressLoadingDialog = ProgressLoadingDialog.create(this@ChatMessageActivity)
        recyclerView = message_list.recyclerView
        smartRefreshLayout = message_list.swipeRefreshLayout
        smartRefreshLayout?.apply {
            setEnableLoadMore(false)
        }
        // The keyboard stays hidden when the screen opens, until the user focuses the input.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        //refresh
        smartRefreshLayout?.setOnRefreshListener {
            loadMoreLocalMessage()
        }

        CommonExt.singleClick(rlLayout){
            hideSoftInput()
        }
        // Keeps the newest message in view when the keyboard opens and shrinks the layout.
        rlLayout.setListener(object :SoftInputRelativeLayout.InputWindowListener{
            override fun showInputSoft() {
                message_list.refreshSelectLast(true)
            }

            override fun hiddenInputSoft() {

            }
        })
        // Chooses the action from the button's current label: the voice label starts a call, the
        // accept label accepts the current order. Any other label does nothing.
        CommonExt.singleClick(go_treatment){
            if (tv_go_treatment.text.toString().trim()=="语音问诊"){
                startVideoOrPictureCall(false)
            } else if (tv_go_treatment.text.toString().trim()=="去接诊"){
                isOnClick = true
                ZGEvent.track(this@ChatMessageActivity, ZGEvent.expert_sure_click_event)

                mPresenter.acceptOrder(currOrderRes?.orderNum,currOrderRes?.medicalCommodityId,currOrderRes?.createUid?.toString())
            }
        }

        CommonExt.singleClick(ll_case){
            currOrderRes?.orderNum?.let { mPresenter.getPatientCase(it) }
        }
        CommonExt.singleClick(diagnosis){
            // mType remembers which flow was requested (1 from this button, 2 from kcf). onEvent
            // reuses it when a signature is set later.
            mType=1
            mPresenter.queryPre(1)
        }
        CommonExt.singleClick(voice){
            startVideoOrPictureCall(false)
        }

        CommonExt.singleClick(kcf){
            mType=2
            mPresenter.queryPre(2)
        }


        CommonExt.singleClick(tvPatientDetail){
            NewPatientDetailActivity.start(this, currOrderRes)
        }
        CommonExt.singleClick(tvLookPatientDetail){
            NewConsultationDetailActivity.start(this, currOrderRes)
        }

        //监听
        LiveDataBus.get().with(LiveDataBus.KEY_IMPROVE_MEDICAL_SEND_MSG, PatientCaseInfo::class.java)
            .observe(this@ChatMessageActivity, object :Observer<PatientCaseInfo>{
                override fun onChanged(info: PatientCaseInfo) {
                    sendDiagnosisOpinionMessage(info.suggest?:"",info?.diseaseHistoryDescription?:"")
                }
            })
    }

    /**
     * Handles three results: the camera photo, the diagnosis screen's suggest and option extras,
     * and the image picker's item list. The picker is recognised by its own result code together
     * with request code 100, not by RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {// capture new image
                // Before Q the photo is taken from cameraFile. On Q and later it is resolved from
                // takePhotoUri. Before Q with a missing file nothing is sent.
                if (this.cameraFile != null && cameraFile!!.exists()&&Build.VERSION.SDK_INT<Build.VERSION_CODES.Q)
                    sendImageMessage(cameraFile!!.absolutePath)
                else{
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                        sendImageMessage(ImagePicker.getPathFromURI(this,takePhotoUri))
                    }
                }
            } else if (requestCode == REQUEST_CODE_FOR_DIAGNOSIS){
                data?.let {
                    val suggest = it.getStringExtra("suggest")
                    val option = it.getStringExtra("option")
                    sendDiagnosisOpinionMessage(suggest,option)
                }

            }
        } else if (resultCode==ImagePicker.RESULT_CODE_ITEMS){
            data?.let { data ->
                if (requestCode==100){
                    // Sizes above 5,242,880 bytes (5 × 1024 × 1024) raise one dialog for the whole
                    // batch. The send filter below keeps only sizes strictly under that value, so
                    // the remaining images are still sent.
                    val images = data.getSerializableExtra("extra_result_items")as List<ImageItem>
                    val isOrigin = data.getBooleanExtra("extra_is_origin",false)
                    var isTrue = true
                    images?.forEach {
                        if (it.size > 5*1024*1024){
                            isTrue = false
                        }
                    }
                    if (!isTrue){
                        CommonDialog.newInstance("","图片超过5M，请重新选择",false){
                        }.show(supportFragmentManager,"medicine")
                    }
                    images?.filter { it.size<5*1024*1024 }?.forEach {
                        // Each item path is parsed as a URI and resolved in sendPicByUri, which
                        // falls back to a plain file path.
                        val uri = Uri.parse(it.path)
                        sendPicByUri(uri,isOrigin)
                    }
                }

            }
        }

    }

    /**
     * Runs on every return to the screen, so the order status, panels and countdown are refreshed
     * each time. For example, id "42ca" requests the order for "42"; an id shorter than two
     * characters makes substring throw.
     */
    override fun onResume() {
        super.onResume()
        EaseMobClient.cancelNotification()

        mPresenter.getLatestOrder(imUserOrGroupId.substring(0, imUserOrGroupId.length - 2))
    }

    override fun onPause() {
        super.onPause()
        // Stops voice playback so that audio does not continue after the chat leaves the
        // foreground.
        val voicePlayer = EaseChatRowVoicePlayer.getInstance(this)
        if (voicePlayer.isPlaying) {
            voicePlayer.stop()
        }
    }

    /**
     * 更新消息已读
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HaveReadMessage) {
        // Redraws only the message named in the event, so its read mark updates.
        message_list.refreshMessage(event.message)
    }

    /**
     * 消息撤回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RecallMessage) {
        message_list.refresh()
    }

    /**
     * Handles command messages. Action "chat" carries removal notices: with msgType "delete" it
     * closes a one-to-one chat whose peer sent it, otherwise it closes a group chat whose id
     * matches ext groupId. Any other action is a typing begin/end signal from the peer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageEvent(cmdMessage: CmdMessage) {
        val message = cmdMessage.message
        if ((message.body as EMCmdMessageBody).action() == "chat") {
            if (message.ext()["msgType"]=="delete"){
                if (conversation?.isGroup == false) {
                    if (imUserOrGroupId == message.from) {
                        ToastUtils.show("你已被好友删除")
                        finish()
                    }
                }
            }else
            {
                if (conversation?.isGroup == true) {
                    if (imUserOrGroupId == message.ext()["groupId"].toString()) {
                        ToastUtils.show("你已被移除群聊")
                        finish()
                    }
                }
            }
        } else {
            val cmdBody = message.body as EMCmdMessageBody
            if (ACTION_TYPING_BEGIN == cmdBody.action() && message.from == imUserOrGroupId) {
                header_title!!.text = getString(R.string.alert_during_typing)
            } else if (ACTION_TYPING_END == cmdBody.action() && message.from == imUserOrGroupId) {
                // Restores the title from the local cache; a cache miss sets the title to null.
                val userInfo = ImUserInfoDaoHelper.fetchUserInfoFromDao(this, imUserOrGroupId)
                header_title!!.text = userInfo?.nickName
            }
        }
    }

    /**
     * 消息接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageReceiveEvent(cmdMessage: ReceiveMessage) {
        val message = cmdMessage.message
        // A message belongs to this screen if its sender, receiver or conversation id equals the
        // peer id. It is shown, scrolled to and marked read right away, so it does not count as
        // unread.
        if (message.from == imUserOrGroupId || message.to == imUserOrGroupId || message.conversationId() == imUserOrGroupId) {
            message_list.receiveMessage(message)
            message_list.refreshSelectLast(true)
            conversation?.markMessageAsRead(message.msgId)
        }
        // Checked for every received message, not only this chat's. This msgType reloads the order
        // so the panels follow the patient's change.
        if (message.ext()["msgType"]!=null) {
            if (message.ext()["msgType"]=="im_profession_patient"){
                mPresenter.getLatestOrder(imUserOrGroupId.substring(0, imUserOrGroupId.length - 2))
            }

        }
    }


    private var typeEndDisposable: Disposable? = null

    /**
     * The typing timer is also bound to the lifecycle; it is disposed here explicitly as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (typeEndDisposable != null && !typeEndDisposable!!.isDisposed)
        typeEndDisposable?.dispose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These three action names are the ones onEvent dispatches on.
        addAction("REF_SIGN")
        addAction("DRUG_SEND_SUCCESS")
        addAction("JUMP_DRUG_DETAIL")
        initSystemManager()
        val bundle = intent?.extras
        if (bundle != null) {
            // Without extras the id stays empty, and the substring calls in onResume would then
            // throw.
            imUserOrGroupId = bundle.getString(KEY_CHAT_ID, "")
            ZGEvent.track(getApplicationContext(), ZGEvent.expert_call_event)
        }
        // The final true creates the conversation if none exists yet, so the later !! dereferences
        // do not fail on a first chat.
        conversation = EMClient.getInstance().chatManager()
            .getConversation(
                imUserOrGroupId,
                EaseCommonUtils.getConversationType(chatType), true
            )
        //关联ui和adapter
        initInputView()
        // Order matters: initInputView sets up the menu, initViews binds buttons, and initData
        // needs conversation, then initialises message_list last and sets isMessageListInited.
        initViews()
        initData()
        ReddotHelper.updataReddot()
        viewModel.queryPre()
        // Results are told apart by request path tag. The sign path only records that a signature
        // exists. The by-order path opens the prescribe route when the order has no prescription
        // yet, otherwise the prescribing list; on failure the server message is shown.
        viewModel.dataResult.observe(this@ChatMessageActivity, Observer {
            when(it.tag){
                "api/mc/merchandise/prescription/sign"->{
                    dismissLoading()
                    if (it.successful){
                        signData="sign"
                    }
                }
                "api/mc/merchandise/prescription/byorder"->{
                    dismissLoading()
                    if (it.successful){
                        val prelist = it.data as ArrayList<PrescriptionRes>
                        if (prelist.isNullOrEmpty()){
                            ARouter.getInstance().build("/order/prescribe")
                                .withParcelable("ORDER",currOrderRes)
                                .withString("user_id",imUserOrGroupId)
                                .navigation()
                        }else{
                            jumpPreDetail()
                        }
                    }else{
                        com.blankj.utilcode.util.ToastUtils.showShort(it.message)
                    }
                }
            }
        })

    }

    /**
     * "sign" once a signature is known, empty otherwise; set from the sign result, queryPre,
     * onSignEmpty and the REF_SIGN event.
     */
    var signData:String=""

    fun startVideoOrPictureCall(isVideo: Boolean) {
        // The call action runs only through requestPermission with the microphone permission; the
        // extend menu is closed either way.
        requestPermission(arrayOf(Manifest.permission.RECORD_AUDIO), StartVideoOrPictureCallAction(this, isVideo))
        input_menu.hideExtendMenuContainer()
    }

    var mType = 1

    /**
     * callback method
     */
    override fun initPresenter() {
        mPresenter = MessageActivityPresenter(this)
        // The presenter's view reference is set by hand, so callbacks such as refreshStatus reach
        // this activity.
        mPresenter.mRootView = this
    }

    /**
     * Pull-to-refresh pager. It loads up to 20 messages older than the oldest one in memory, or
     * starts from "" when none are loaded. A page shorter than 20 marks history as exhausted; for
     * example 13 results scroll to index 12 and stop further loads. After a DB exception the
     * spinner is closed and haveMoreData stays true, so the user can retry.
     */
    internal fun loadMoreLocalMessage() {
        if (haveMoreData) {
            var messages: List<EMMessage> = arrayListOf()
            try {
               messages =  conversation!!.loadMoreMsgFromDB(if (conversation!!.allMessages.size==0) "" else conversation!!.allMessages[0].msgId, 20)
            }catch (e:Exception){
                smartRefreshLayout?.finishRefresh(600)
                return
            }
            if (messages.isNotEmpty()){
                message_list.refreshSeekTo(messages.size-1)
                if (messages.size != 20) {
                    haveMoreData = false
                }
            }else{
                haveMoreData = false
            }
            isloading = false
        } else {
            // Once history is exhausted, each further pull only shows this toast.
            Toast.makeText(this, resources.getString(R.string.no_more_messages), Toast.LENGTH_SHORT)
                .show()
        }
        // Closes the refresh header after a 600 ms delay on every path except the exception path,
        // which closes it itself.
        smartRefreshLayout?.finishRefresh(600)
    }

    private fun initData(){
        //设置头部信息
        initHeaderData()

        //初始化聊天会话
        initConversationData()

        //设置聊天消息视图
        initMessageData()
    }

    /**
     * Marks everything read on open, then tops up the in-memory history to at most 20 messages.
     * For example, 5 loaded out of 100 stored loads 15 more before the oldest one; with none
     * loaded, msgId stays null.
     */
    private fun initConversationData(){
        conversation?.markAllMessagesAsRead()
        val chatHistory = conversation?.allMessages
        val msgCount = chatHistory?.size ?: 0
        if (msgCount < conversation!!.allMsgCount && msgCount < 20) {
            var msgId: String? = null
            if (chatHistory != null && chatHistory.size > 0) {
                msgId = chatHistory[0].msgId
            }
            conversation?.loadMoreMsgFromDB(msgId, 20 - msgCount)
        }
    }

    /**
     * Uses the cached nickname when one exists. Otherwise it asks the server using the part of the
     * id before "ca", e.g. "42ca" gives "42". An id without "ca" makes substring throw.
     */
    private fun initHeaderData(){
        if (chatType == 1){
            val userInfo = ImUserInfoDaoHelper.fetchUserInfoFromDao(this,imUserOrGroupId)
            if (userInfo != null && !userInfo.nickName.isNullOrEmpty()){
                header_title!!.text = userInfo.nickName?:""
                nickName = userInfo.nickName?:""
            }else{
                mPresenter.getAppUserDOByUserId(imUserOrGroupId.substring(0,imUserOrGroupId.indexOf("ca")))
            }
        }
    }

    /**
     * Server answer to the header lookup. A blank nickname falls back to realName. The result is
     * cached under userId + "ca", the same form as the chat id, so the next open finds it locally.
     */
    override fun userInfo(userInfo: UserInfo?) {
        if (userInfo!=null){
          var nickName = if (userInfo.nickName.isNullOrEmpty()){
              userInfo.realName
          }else{
              userInfo.nickName
          }
            header_title!!.text = nickName?:""
            this.nickName = nickName?:""
            val info = IMUserInfo("${userInfo.userId}ca",this.nickName,userInfo.headImgUrl)
            ImUserInfoDaoHelper.saveImUserInfo(this,info)
        }
    }

    private fun initSystemManager() {
        inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /*
     * 初始化聊天输入视图
     */

    private fun initInputView(){

        // The more-menu uses type 1; photo picks are passed to PhotoSelectListener.
        val more = MoreMenuAdapter(this, PhotoSelectListener(this))
        more.setType(1)
        input_menu?.init(null, more)
        input_menu?.setChatInputMenuListener(object : EaseChatInputMenu.ChatInputMenuListener {
            override fun onSendMessage(content: String) {
                sendTextMessage(content)
            }

            override fun onTyping(s: CharSequence?, start: Int, before: Int, count: Int) {
                sendEndTypingMsg()
            }

            override fun onVoiceRecordComplete(filePath: String, length: Int) {
                sendVoiceMessage(filePath, length)
            }
        })
    }

    /**
     * The presenter found a signature URL, so the screen marks the signature present and continues
     * to the requested flow.
     */
    override fun queryPre(signUrl:String,state:Int){
        signData="sign"
        jumpToPre(state)
    }
    /**
     * No signature on file: signData is cleared before the same jump.
     */
    override fun onSignEmpty(state: Int) {
        signData=""
        jumpToPre(state)
    }
    internal fun sendTextMessage(content: String) {
        val message = EMMessage.createTxtSendMessage(content, imUserOrGroupId)
        message.setAttribute("msgType","txt")
        sendMessage(message)
    }

    /**
     * Sent as a text message whose ext attributes carry the suggestion and the detail, tagged with
     * a msgType the chat rows can tell apart from plain text.
     */
    private fun sendDiagnosisOpinionMessage(suggest:String,option:String){
        val message = EMMessage.createTxtSendMessage("诊断报告", imUserOrGroupId)
        message.setAttribute("msgType","im_profession_doctor")
        message.setAttribute("DiagnosisOrderDetailProposal",suggest)
        message.setAttribute("DiagnosisOrderDetail",option)
        sendMessage(message)
    }

    /**
     * Prescription message: s is the prescription id, and the other two are the joined diagnosis
     * and medicine strings from onEvent.
     */
    private fun sendDrugMessage(suggest:String,option:String,s: String){
        val message = EMMessage.createTxtSendMessage("电子处方", imUserOrGroupId)
        message.setAttribute("msgType","im_prescription_doctor")
        message.setAttribute("PrescriptionDiseaseDiagnosis",suggest)
        message.setAttribute("PrescriptionDiseaseDrug",option)
        message.setAttribute("PrescriptionDiseaseID",s)
        sendMessage(message)
    }



    /**
     * send voice
     *
     * @param filePath
     * @param length
     */
    internal fun sendVoiceMessage(filePath: String, length: Int) {
        // Voice files come from the input menu's recorder.
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, imUserOrGroupId))
    }

    private fun sendImageMessage(imagePath: String?,sendOriginalImage:Boolean=false) {
        // A null path throws here, e.g. when getPathFromURI returns null.
        sendMessage(EMMessage.createImageSendMessage(imagePath!!, sendOriginalImage, imUserOrGroupId))
    }

    /**
     * Single send path for all message kinds. It adds the push extension, the patient name and
     * head image from currOrderRes, and the status callback before handing the message to the SDK.
     * Without an order, name and url are set from null values. Before initMessageData the message
     * is sent but not drawn.
     */
    fun sendMessage(message: EMMessage?) {
        if (message == null) {
            return
        }
       var jsonObject = JSONObject()
        try {
            jsonObject.put("em_push_channel_id", "renbevan_tcjk_notification")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        message.setAttribute("em_apns_ext", jsonObject)
        message.setAttribute("name",currOrderRes?.name)
        message.setAttribute("url",currOrderRes?.headImage)
        message.setMessageStatusCallback(messageStatusCallback)
        if (isMessageListInited) {
            message_list.sendMessage(message)
            message_list.refreshSelectLast(true)
        }

        EMClient.getInstance().chatManager().sendMessage(message)
    }

    private fun sendPicByUri(selectedImage: Uri,sendOriginalImage:Boolean) {
        // Resolves a content URI to a file path through the DATA column. The text "null" is
        // treated like a missing path.
        val pojo = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = contentResolver.query(selectedImage, pojo, null, null, null)
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndex(pojo[0])
            val picturePath = if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
            cursor.close()
            if (picturePath == null || picturePath == "null") {
                val toast =
                    Toast.makeText(this@ChatMessageActivity, R.string.cant_find_pictures, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                return
            }
            sendImageMessage(picturePath,sendOriginalImage)
        } else {
            var file = File(selectedImage.path!!)
            if (!file.exists()) {
                val toast =
                    Toast.makeText(this@ChatMessageActivity, R.string.cant_find_pictures, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                return

            }
            sendImageMessage(file.absolutePath,sendOriginalImage)
        }

    }



    /**
     * Sets the ready flag only after init, so status callbacks, sends and refreshes before this
     * point skip the list.
     */
    private fun initMessageData() {
        message_list.init(imUserOrGroupId, chatType )
        message_list.recyclerView?.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                hideKeyboard()
                // Returning false lets the list still scroll after the keyboard is hidden.
                return false
            }

        })
        isMessageListInited = true
    }

    private fun hideKeyboard() {
        if (window.attributes.softInputMode !=
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null){
                // 2 is the value of InputMethodManager.HIDE_NOT_ALWAYS.
                inputManager?.hideSoftInputFromWindow(
                    currentFocus!!.windowToken, 2)
            }
        }
    }


    /**
     * Presenter callback with the latest order. It stores the order and shows one layout per
     * status code: 101, 401/404 and 402/403 show only a tip, 201 shows the accept bar, 202 runs
     * the countdown and shows type-specific controls, and any other status, including null, shows
     * the ended layout. The list is redrawn even when orderRes is null.
     */
    override fun refreshStatus(orderRes: OrderRes?) {
        orderRes?.let {order->
          currOrderRes=order
            tvPatient.text = order.patientName
            // Sex 1 shows "男"; any other value, including null, shows "女".
            tvSex.text = if(order.sex == null || order.sex != 1) "女" else "男"
            tvAge.text = "${order.age}岁"
            tvZhuSu.text = "主诉：${order.diseaseDescription}"
            when (order.status) {
                101 -> {
                    info_tip.visibility = View.VISIBLE
                    info_status_layout.visibility = View.GONE
                    bottom_layout1.visibility = View.GONE
                    bottom_layout2.visibility = View.GONE
                    input_menu.visibility = View.GONE
                    info_tip.text = "等待用户支付，支付完成后可接诊"
                    info_tip.isChecked = false
                }
                201 -> {
                    info_tip.visibility = View.VISIBLE
                    info_status_layout.visibility = View.GONE
                    bottom_layout1.visibility = View.VISIBLE
                    ivTel.visibility = View.GONE
                    tv_go_treatment.text = "去接诊"
                    bottom_layout2.visibility = View.GONE
                    input_menu.visibility = View.GONE
                    info_tip.text = "温馨提示：请尽快去接诊，超时未接诊系统会自动取消该订单"
                    info_tip.isChecked = true
                }
                401, 404 -> {
                    info_tip.visibility = View.VISIBLE
                    info_status_layout.visibility = View.GONE
                    bottom_layout1.visibility = View.GONE
                    bottom_layout2.visibility = View.GONE
                    input_menu.visibility = View.GONE
                    info_tip.text = "用户未支付 系统自动取消该订单"
                    info_tip.isChecked = false
                }
                202 -> {
                    info_tip.visibility = View.GONE
                    info_status_layout.visibility = View.VISIBLE
                    info_status.text = "咨询中"
                    info_status.isChecked = false
                    info_status_des.text = "后问诊结束"
                    // refreshStatus runs on every onResume, so the previous countdown is cancelled
                    // first to avoid two timers.
                    flowable?.dispose()
                    val endTime = DateUtils.getAfterTime(order.startTime,24,DateUtils.HOUR_ADD_UNIT)
                    countDown(endTime, info_time)
                    bottom_layout1.visibility = View.GONE
                    // Type 1 allows typing, type 2 shows only the voice button, type 3 shows the
                    // prescription and diagnosis buttons. Other types leave bottom_layout2 and
                    // input_menu unchanged.
                    if (order.type==1){
                        bottom_layout2.visibility = View.GONE
                        input_menu.visibility = View.VISIBLE
                    }else
                        if (order.type==2){
                            bottom_layout2.visibility = View.VISIBLE
                            voice.visibility = View.VISIBLE
                            kcf.visibility = View.GONE
                            diagnosis.visibility = View.GONE
                            input_menu.visibility = View.GONE
                        }
                        else
                            if (order.type==3){
                                bottom_layout2.visibility = View.VISIBLE
                                input_menu.visibility = View.GONE
                                kcf.visibility = View.VISIBLE
                                voice.visibility = View.GONE
                                diagnosis.visibility = View.VISIBLE
                            }

                }
                402, 403 -> {
                    info_tip.visibility = View.VISIBLE
                    info_status_layout.visibility = View.GONE
                    bottom_layout1.visibility = View.GONE
                    bottom_layout2.visibility = View.GONE
                    input_menu.visibility = View.GONE
                    info_tip.text = "超时未接诊 系统自动取消该订单"
                    info_tip.isChecked = false
                }
                else -> {
                    info_tip.visibility = View.GONE
                    info_status_layout.visibility = View.VISIBLE
                    info_status.text = "结束时间 ${order.endTime}"
                    info_status.isChecked = true
                    info_status_des.text = "本次问诊已结束"
                    info_time.visibility = View.GONE
                    kcf.visibility=View.VISIBLE
                    bottom_layout1.visibility = View.GONE
                    bottom_layout2.visibility = View.VISIBLE
                    voice.visibility = View.GONE
                    kcf.visibility = View.VISIBLE
                    diagnosis.visibility = View.VISIBLE
                    input_menu.visibility = View.GONE
                    voice.visibility = View.GONE
                }
            }
        }
        if (isMessageListInited) {
            message_list.refresh(true)
        }
    }



    override fun getOrderRes(): OrderRes? {
        return currOrderRes
    }

    /**
     * Both endTime and the current time are in seconds. With 3 seconds left it ticks t = 0, 1, 2
     * and shows 3, 2 and 1 remaining. A deadline already passed finishes the order at once, and a
     * null endTime does nothing.
     */
    fun countDown(endTime: Long?, timeTextView: TextView) {
        if (endTime == null) return
        val currentTime = System.currentTimeMillis() / 1000
        val cha = endTime - currentTime
        if (cha > 0) {
            flowable = Flowable.intervalRange(0, cha, 0, 1, TimeUnit.SECONDS)
                .compose(SchedulerUtils.io2Main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext (object :Consumer<Long>{
                    override fun accept(t: Long?) {
                        val time = Time(0, 0, (cha - t!!).toInt())
                        val s = time.toString("小时", "分", "秒")
                        // The text is updated only when the formatted string does not start with
                        // "00".
                        if (!s.startsWith("00")) {
                            timeTextView.text = s
                        }
                        // intervalRange emits 0 until cha - 1, so the last tick ends the order
                        if (cha - 1 == t) {
                            mPresenter.finishOrder(currOrderRes?.orderNum,currOrderRes?.createUid?.toString())
                        }
                    }
                }).doOnComplete {
                }
                .subscribe()
        } else {
            mPresenter.finishOrder(currOrderRes?.orderNum,currOrderRes?.createUid?.toString())
        }
    }

    /**
     * Handles pushed app events. REF_SIGN resumes the flow last chosen through mType.
     * DRUG_SEND_SUCCESS turns a PrescriptionReq into a prescription chat message. JUMP_DRUG_DETAIL
     * opens the prescription detail route with the string payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent) {
        if (event.action == "REF_SIGN"){
            signData="sign"
            ToastUtils.show("签名设置成功")
            jumpToPre(mType)
        } else if(event.action=="DRUG_SEND_SUCCESS") {
            if (event.data != null) {
                var req = event.data as PrescriptionReq
                // Tag names are joined with "、" and the trailing separator is cut. Tags A and B
                // give "A、B、" and then "A、B"; no tags give an empty string.
                var suggest = SpanUtils()
                req.diagnosisTags?.let {
                    for (i in it){
                        suggest.append("${i.chineseName}、")
                    }
                }
                var suggests = suggest.create().toString()
                if (suggests.length > 0) {
                    suggests = suggests.take(suggests.length - 1)
                }
                var drug = SpanUtils()
                req.medicines?.let {
                    for (i in it){
                        // A medicine with a null name still adds "/", e.g. names X and null give
                        // "X/" after trimming.
                        drug.append("${i.name ?: ""}/")
                    }
                }
                var drugs = drug.create().toString()
                if (drugs.length > 0) {
                    drugs = drugs.take(drugs.length - 1)
                }
                sendDrugMessage(suggests, drugs, req.pid ?:"")
            }
        } else if(event.action=="JUMP_DRUG_DETAIL") {
            val data = event.data as String
            ARouterHelper.startActivity("/order/prescribe/detail","ppid",data)
        }
    }

    private fun jumpPreDetail() {
        PrescribingListActivity.start(this,null,imUserOrGroupId,currOrderRes)
    }

    /**
     * State 1 goes on to the diagnosis record, state 2 to the prescription (PreJumpTask).
     */
    private fun jumpToPre(state:Int) {
        mType = state
        // Stores the state first, then runs PreJumpTask on the UI thread.
        runOnUiThread (PreJumpTask(this, state))
    }


    /**
     * saveType null or 0 opens the opinion editor for the current order. saveType 1 opens the
     * saved detail. Any other value does nothing.
     */
    override fun getPatientCase(caseInfo: PatientCaseInfo) {
        when {
            caseInfo.saveType == null -> {
                DiagnosisOpinionActivity.start(this,null, currOrderRes?.orderNum,currOrderRes?.createUid)
            }
            caseInfo.saveType == 0 -> {
                DiagnosisOpinionActivity.start(this,null, currOrderRes?.orderNum,currOrderRes?.createUid)
            }
            caseInfo.saveType == 1    -> {
                DiagnosisOpinionDetailNewActivity.start(this, currOrderRes?.orderNum)
            }
        }
    }

    override fun showLoading() {
        // Guards on isShowing, so repeated calls neither stack nor over-dismiss the dialog.
        if (mProgressLoadingDialog?.isShowing != true){
            mProgressLoadingDialog?.showLoading()
        }
    }

    override fun dismissLoading() {
        if (mProgressLoadingDialog?.isShowing == true){
            mProgressLoadingDialog?.dismissLoading()
        }
    }

    override fun isShowLoading(): Boolean {
        return false
    }


    /**
     * 会话发生变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChangeMessage) {}

    /**
     * 消息送达
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeliveredMessage) {}

    override fun setContentLayoutId(): Int {
        return R.layout.activity_ease_chat
    }

    companion object {

        private const val KEY_CHAT_ID = "toChatImUserId"
        private const val KEY_CHAT_TYPE = "toChatType"

        private const val ACTION_TYPING_BEGIN = "TypingBegin"
        private const val ACTION_TYPING_END = "TypingEnd"

        private const val REQUEST_CODE_CAMERA = 2

        /**
         * The caller must be a PermissionActivity, or the cast throws. The chat opens only through
         * the callback passed to requestPermission with the storage permission. The type extra
         * defaults to 0.
         */
        fun start(context: Activity, toChatImUserId:String,type:Int = 0) {
            ( context as PermissionActivity).requestPermission(arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                val intent = Intent(context, ChatMessageActivity::class.java)
                intent.putExtra(KEY_CHAT_ID, toChatImUserId)
                intent.putExtra(KEY_CHAT_TYPE, type)
                context .startActivity(intent)
            }
        }
    }

}
