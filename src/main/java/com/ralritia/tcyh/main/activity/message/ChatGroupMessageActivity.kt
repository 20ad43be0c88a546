/*
 * Runs the group chat screen for one consultation order. It loads the conversation from the chat
 * SDK's local store into an EaseChatMessageLayout, sends text, voice, image, diagnosis and
 * prescription messages, and redraws the header and bottom controls from the latest order.
 * onCreate reads the group id and patient id, opens the conversation, then builds the input menu,
 * the views and the message list in that order. onResume asks the presenter for the latest order
 * and the group members; their callbacks, refreshStatus and inquiryGroupMembers, redraw the
 * screen. EventBus subscribers bring in received, read, recalled and command messages plus push
 * events. Every outgoing message passes through sendMessage.
 */
package com.ralritia.tcyh.main.activity.message

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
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
import com.ralritia.basemodule.basedata.InquiryGroupDaoHelper
import com.ralritia.basemodule.basedata.InquiryGroupInfo
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.singleClick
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
import com.ralritia.provider.data.response.InquiryGroupMembersRes
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.helper.ReddotHelper
import com.ralritia.tcyh.main.activity.home.NewConsultationDetailActivity
import com.ralritia.tcyh.main.activity.home.NewPatientDetailActivity
import com.ralritia.tcyh.main.activity.order.PrescribingListActivity
import com.ralritia.tcyh.main.easemob.ChangeMessage
import com.ralritia.tcyh.main.easemob.CmdMessage
import com.ralritia.tcyh.main.easemob.DeliveredMessage
import com.ralritia.tcyh.main.easemob.EaseChatMessageLayout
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

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * 功能描述：EaseChatMessageLayout + 数据拉取 + 实时新消息 + 关闭聊天
 *
 */

class ChatGroupMessageActivity : BaseMvpActivity<MessageActivityPresenter>(), IMessageView {
    /**
     * Built on first access, which happens in onCreate. The factory uses the application, and the
     * provider is scoped to this activity. Its dataResult LiveData carries tagged API results that
     * onCreate dispatches by tag.
     */
    val viewModel: PreViewmodel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.app)
        ).get(PreViewmodel::class.java)
    }
    /**
     * The group conversation id, read from the KEY_CHAT_ID extra. It is the recipient of every
     * message sent here, and incoming messages are matched against it.
     */
    var imUserId: String = ""
    /**
     * The patient's IM member id. It comes from the KEY_PATIENT_ID extra or, if that is empty,
     * from the first cached group member whose id contains "ca". onResume and initHeaderData
     * derive server ids from it.
     */
    var imPatientId: String = ""
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    // loading data from db
    private var isloading = false

    // 是否还有更多数据
    private var haveMoreData = true
    /**
     * Passed to the conversation type lookup and to the message list's init. sendEndTypingMsg only
     * sends its command when this is 1.
     */
    private var chatType: Int = 2

    private var conversation: EMConversation? = null

    /**
     * Set by takePicture. On API levels below 29, onActivityResult reads it to send the captured
     * photo.
     */
    private var cameraFile: File? = null
    private var clipboard: ClipboardManager? = null
    private var inputManager: InputMethodManager? = null
    var isOnClick = false
    /**
     * A result under this code carries "suggest" and "option" extras, which are sent as a
     * diagnosis opinion message.
     */
    private val REQUEST_CODE_FOR_DIAGNOSIS = 1000
    /**
     * Set to "sign" when a signature is known (presenter queryPre, REF_SIGN push, or a successful
     * sign API result) and to "" by onSignEmpty. It is always set just before jumpToPre runs.
     */
    var signData:String = ""

    /**
     * Set when an image message is sent. Image sends come from onActivityResult, and Android runs
     * that before onResume when the activity comes back. So the next onResume skips one order
     * reload, then clears the flag.
     */
    private var noRefresh = false

    override fun setContentLayoutId(): Int {
        return R.layout.activity_ease_chat
    }

    override fun isShowLoading(): Boolean {
        return false
    }

    companion object {
        // 命令类型相关
        private const val ACTION_TYPING_BEGIN = "TypingBegin"
        private const val ACTION_TYPING_END = "TypingEnd"
        private const val REQUEST_CODE_CAMERA = 2
        private const val KEY_CHAT_ID = "toChatImUserId"
        private const val KEY_PATIENT_ID = "patientId"
        /**
         * The caller must be a PermissionActivity, otherwise the cast throws. The group and
         * patient ids travel in a StartChatAction handed to the storage permission request.
         */
        fun start(context: Activity, groupId: String?, patientId: String?) {
            (context as PermissionActivity).requestPermission(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                StartChatAction(context, groupId, patientId)
            )
        }
    }


    /**
     * The countdown subscription. The in-progress branch of refreshStatus disposes it before
     * starting a new one, so only one timer writes to info_time.
     */
    private var flowable: Disposable? = null


    /**
     * Type of the last prescription-related button: 1 for diagnosis, 2 for kcf. The REF_SIGN push
     * reuses it to repeat the jump with the same type.
     */
    var  mType = 1;


    /**
     * capture new image
     */
    fun takePicture() {
        // The camera app writes the photo to the EXTRA_OUTPUT location. The storage target depends
        // on the API level: an external DCIM folder before API 29 when an SD card exists,
        // otherwise the app's filesDir.
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The intent is only launched when some app can handle it. Without this check,
        // startActivityForResult would throw ActivityNotFoundException.
        if (cameraIntent.resolveActivity(packageManager) != null) {
            cameraFile = if (Utils.existSDCard() && Build.VERSION.SDK_INT < 29) {
                File(Environment.getExternalStorageDirectory(), "/DCIM/camer/")
            } else {
                filesDir
            }
            cameraFile = ImagePicker.createFile(cameraFile, "IMG_", ".jpg")
            // If createFile returns null, the intent is still launched but without EXTRA_OUTPUT.
            if (cameraFile != null) {
                val uri: Uri
                // API 23 and below accept a file URI. API 24 to 28 need a FileProvider content
                // URI. From 29 on, a MediaStore URI is created instead of using cameraFile.
                if (Build.VERSION.SDK_INT <= 23) {
                    uri = Uri.fromFile(cameraFile)
                } else if (Build.VERSION.SDK_INT < 29) {
                    uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), cameraFile!!)
                } else {
                    uri = ImagePicker.createImageUri(this)
                    // Kept because on API 29 and above onActivityResult resolves the photo from
                    // this URI rather than from cameraFile.
                    takePhotoUri = uri
                }
                Log.e("jdoe", ProviderUtil.getFileProviderName(this))
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            }
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA)
        }
    }

    private var takePhotoUri: Uri? = null

    /***
    typingBegin 是对方正在输入 - 监听到这个命令后，按照具体的业务逻辑处理，比如显示正在输入。
    typingEnd 是对方输入结束 - 监听到这个命令后，按照具体的业务逻辑处理，比如取消显示正在输入。
     **/
    private var typeEndDisposable: Disposable? = null
    /**
     * Becomes true only at the end of initMessageData. Send-status callbacks, sendMessage and
     * refreshStatus can run before the list exists, so each checks this flag before touching the
     * list.
     */
    private var isMessageListInited = false

    /**
     * Set by refreshStatus and null until the first order arrives. Order number, creator uid,
     * commodity id, name and head image are read from it when accepting, finishing, navigating and
     * tagging outgoing messages.
     */
    var currOrderRes: OrderRes? = null

    //5秒后发送停止输入
    fun sendEndTypingMsg() {
        // Waits five seconds on the main thread, then sends a TypingEnd CMD to imUserId, but only
        // when chatType is 1. bindToLifecycle ends the timer with the activity.
        typeEndDisposable = Observable.timer(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                if (chatType != 1) {
                    return@subscribe
                } else {
                    val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
                    val cmdMsgBody = EMCmdMessageBody(ACTION_TYPING_END)
                    // Marked online-only, so a recipient who is offline never gets a stale typing
                    // state.
                    cmdMsgBody.deliverOnlineOnly(true)
                    message.addBody(cmdMsgBody)
                    message.to = imUserId
                    EMClient.getInstance().chatManager().sendMessage(message)
                }
            }
    }

    /**
     * Wires every button and listener. It must run after initInputView and before initData,
     * because initData and later callbacks use the views found here.
     */
    private fun initViews() {
        // 去问诊
        val ivTel = findViewById<ImageView>(R.id.ivTel)
        // Default state before any order has loaded: the phone icon is hidden and the action
        // button reads "去接诊". refreshStatus later overrides both.
        ivTel.visibility = View.GONE

        val tvGoTreatment = findViewById<TextView>(R.id.tv_go_treatment)
        tvGoTreatment.text = "去接诊"


        // The dialog that showLoading and dismissLoading toggle.
        mProgressLoadingDialog = ProgressLoadingDialog.create(this)
        recyclerView = findViewById<EaseChatMessageLayout>(R.id.message_list).recyclerView
        smartRefreshLayout = findViewById<EaseChatMessageLayout>(R.id.message_list).swipeRefreshLayout
        // Only pull-down is enabled. It goes to RefreshListener, and loadMoreLocalMessage closes
        // it with finishRefresh.
        smartRefreshLayout?.setEnableLoadMore(false)
        // 改变软件盘的样式
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        smartRefreshLayout?.setOnRefreshListener(RefreshListener(this))
        // Tapping the root layout hides the keyboard.
        findViewById<SoftInputRelativeLayout>(R.id.rlLayout).singleClick {
            hideSoftInput()
        }
        findViewById<SoftInputRelativeLayout>(R.id.rlLayout).setListener(object :
            SoftInputRelativeLayout.InputWindowListener {
            override fun showInputSoft() {

                // When the keyboard opens, the list scrolls to the last message so the newest
                // bubble stays visible above it.
                findViewById<EaseChatMessageLayout>(R.id.message_list).refreshSelectLast(true)
            }

            override fun hiddenInputSoft() {

            }
        })
        // The action depends on the button's current label. "语音问诊" starts a voice call. "去接诊"
        // accepts the order with the number, commodity id and creator uid from currOrderRes, which
        // are null if no order has loaded yet.
        findViewById<RelativeLayout>(R.id.go_treatment).singleClick {
            val tvGoTreatment = findViewById<TextView>(R.id.tv_go_treatment)
            val textName = tvGoTreatment.text.toString()
            if (textName.trim() == "语音问诊") {
                startVideoOrPictureCall(false)
            } else if (tvGoTreatment.text.toString().trim() == "去接诊") {

                isOnClick = true
                ZGEvent.track(this, ZGEvent.expert_sure_click_event)
                var uid = currOrderRes?.createUid?.toString()
                var orderNum = currOrderRes?.orderNum
                var medicalOrderId = currOrderRes?.medicalCommodityId
                mPresenter.acceptOrder(orderNum, medicalOrderId, uid)
            }

        }


        findViewById<LinearLayout>(R.id.ll_case).singleClick {
            goDiagnosis()
        }

        // Remembers type 1, then asks the presenter about the signature. The presenter answers
        // through queryPre or onSignEmpty, and both lead to jumpToPre with this type.
        findViewById<LinearLayout>(R.id.diagnosis).singleClick {
            mType = 1
            mPresenter.queryPre(1);
        }
        findViewById<LinearLayout>(R.id.voice).singleClick {
            startVideoOrPictureCall(false)
        }
        // Same flow as the diagnosis button, but with type 2.
        findViewById<LinearLayout>(R.id.kcf).singleClick {
            mType = 2
            mPresenter.queryPre(2);
        }
        findViewById<LinearLayout>(R.id.ll_voice_call).singleClick {
            startVideoOrPictureCall(false)
        }

        findViewById<TextView>(R.id.tvPatientDetail).singleClick {
            NewPatientDetailActivity.start(this,currOrderRes)
        }

        findViewById<TextView>(R.id.tvLookPatientDetail).singleClick {
            NewConsultationDetailActivity.start(this,currOrderRes)
            // 去问诊详情
        }

        // Each case posted on this bus key becomes a diagnosis opinion message. Null suggestion or
        // history is sent as an empty string. The observer is tied to this activity's lifecycle.
        LiveDataBus.get().with(LiveDataBus.KEY_IMPROVE_MEDICAL_SEND_MSG, PatientCaseInfo::class.java).observe(this, {
            sendDiagnosisOpinionMessage(it.suggest?: "", it.diseaseHistoryDescription?: "")
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK covers only the camera and diagnosis requests. The image picker reports
        // through its own result code, handled below.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { // capture new image

                // Before API 29, the photo file written by the camera is sent directly. From 29
                // on, the MediaStore URI saved in takePicture is turned back into a path.
                if (cameraFile != null && cameraFile!!.exists() && Build.VERSION.SDK_INT < 29) {
                    sendImageMessage(cameraFile!!.absolutePath)
                } else if (Build.VERSION.SDK_INT > 28) {
                    var path = ImagePicker.getPathFromURI(this, takePhotoUri)
                    sendImageMessage(path)

                }
            } else if (requestCode == REQUEST_CODE_FOR_DIAGNOSIS && data != null) {
                val suggest = data.getStringExtra("suggest")
                val option = data.getStringExtra("option")
                sendDiagnosisOpinionMessage(suggest, option)
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                val images = data.getSerializableExtra("extra_result_items") as List<ImageItem>
                val isOriginal = data.getBooleanExtra("extra_is_origin", false)

                var isBigPicture = false
                for (imageItem in images) {
                    // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. One or more larger images
                    // produce a single dialog, and the remaining images are still sent.
                    if (imageItem.size > 5 * 1024 * 1024) {
                        isBigPicture = true
                    }
                }

                if (isBigPicture) {
                    CommonDialog.newInstance(
                        "",
                        "图片超过5M，请重新选择",
                        false
                    ) {
                    }.show(supportFragmentManager, "medicine")
                }

                // Each image below the limit is sent as its own message with the same
                // original-image flag.
                images.filter { it.size < 5 * 1024 * 1024 }.forEach {
                    val source = Uri.parse(it.path)
                    sendPicByUri(source, isOriginal)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // cancel notification
        EaseMobClient.cancelNotification()
        if (!noRefresh && imPatientId.length >= 2) {
            // imPatientId is expected to be a user id followed by a two-character suffix, as built
            // in userInfo ("${userId}ca"). Dropping the last two characters gives the id sent to
            // getLatestOrder, so "12345ca" becomes "12345". An id shorter than two characters
            // is not used to load the order.
            val orderNo = imPatientId.substring(0, imPatientId.length - 2)
            // 获取最新订单
            mPresenter.getLatestOrder(orderNo)
        }
        // Reset on every resume, so a single image send suppresses only one reload.
        noRefresh = false

        // Group members are reloaded on each resume. Their callback rewrites the header title and
        // the cached member rows.
        mPresenter.getInquiryGroupMembers(imUserId)
    }

    override fun onPause() {
        super.onPause()
        // Stops any voice message still playing, so audio does not continue once the chat leaves
        // the foreground.
        val player = EaseChatRowVoicePlayer.getInstance(this)
        if (player.isPlaying()) {
            player.stop()
        }
    }

    /**
     * Presenter results come back through this activity, which implements IMessageView.
     */
    override fun initPresenter() {
        mPresenter = MessageActivityPresenter(this)
        mPresenter.mRootView = this
    }

    /**
     * A read receipt only redraws the affected message's row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HaveReadMessage) {
        findViewById<EaseChatMessageLayout>(R.id.message_list).refreshMessage(event.message)
    }

    /**
     * A recall can remove any message, so the whole list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RecallMessage) {
        findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChangeMessage) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeliveredMessage) {
    }

    /**
     * 透传消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageEvent(cmdMessage: CmdMessage) {
        var message = cmdMessage.message
        var body = message.body as EMCmdMessageBody
        if (body.action() == "chat") {
            if (message.ext()["msgType"] == "delete") {
                if (conversation != null && !conversation!!.isGroup && imUserId == message.from) {
                    ToastUtils.show("你已被好友删除")
                    finish()
                }
            } else {
                if (conversation != null && conversation!!.isGroup && imUserId == message.ext()["groupId"].toString()) {
                    ToastUtils.show("你已被移除群聊")
                    finish()
                }
            }
        } else {


            val cmdMsgBody: EMCmdMessageBody = message.body as EMCmdMessageBody
            if (ACTION_TYPING_BEGIN == cmdMsgBody.action()) {
                if (message.from == imUserId) {
                    val tvTitle = findViewById<TextView>(R.id.header_title)
                    tvTitle.text = getString(R.string.alert_during_typing)
                }

            } else if (ACTION_TYPING_END == cmdMsgBody.action()) {
                if (message.from == imUserId) {
                    val tvTitle = findViewById<TextView>(R.id.header_title)
                    // TypingEnd restores the header to the patient's cached nickname, looked up by
                    // imPatientId.
                    val userInfo = ImUserInfoDaoHelper.fetchUserInfoFromDao(this, imPatientId)
                    tvTitle.text = userInfo?.nickName

                }
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageReceiveEvent(cmdMessage: ReceiveMessage) {
        var message = cmdMessage.message
        // A message belongs to this screen if its sender, recipient or conversation id equals
        // imUserId. It is appended, the list scrolls to it, it is marked read locally, and the
        // members of that conversation are reloaded.
        if (message.from == imUserId || message.to == imUserId || message.conversationId() == imUserId) {
            findViewById<EaseChatMessageLayout>(R.id.message_list).receiveMessage(message)
            findViewById<EaseChatMessageLayout>(R.id.message_list).refreshSelectLast(true)
            conversation?.markMessageAsRead(message.msgId)
            mPresenter.getInquiryGroupMembers(message.conversationId())
        }

        // Any received message with msgType im_profession_patient reloads the latest order,
        // whichever conversation it came from. An id shorter than two characters is skipped, as in
        // onResume.
        if (cmdMessage.message.ext()["msgType"] != null && cmdMessage.message.ext()["msgType"] == "im_profession_patient" && imPatientId.length >= 2) {
            val orderNo = imPatientId.substring(0, imPatientId.length - 2)
            // 获取最新订单
            mPresenter.getLatestOrder(orderNo)
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown and the typing timer are also bound to the lifecycle. This explicit
        // dispose covers the typing timer field.
        if (typeEndDisposable != null && !typeEndDisposable!!.isDisposed) {
            typeEndDisposable!!.dispose()
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes addAction the same three action names that onEvent checks on each PushEvent.
        addAction("REF_SIGN")
        addAction("DRUG_SEND_SUCCESS")
        addAction("JUMP_DRUG_DETAIL")
        initSystemManager()

        getIntent()?.run {
            getExtras()?.run {
                imUserId = getString(KEY_CHAT_ID, "")
                imPatientId = getString(KEY_PATIENT_ID, "")
                // Without a patient id extra, the id is taken from the cached group members: the
                // first memberImId containing "ca". If nothing is cached for this group, the
                // members are requested from the server, and inquiryGroupMembers saves them.
                if (TextUtils.isEmpty(imPatientId)) {
                    val detailList = InquiryGroupDaoHelper.fetchListByGroupId(this@ChatGroupMessageActivity, imUserId)!!
                    if (detailList.isNotEmpty()) {
                        detailList
                            .filter { it.memberImId.contains("ca") }
                            .getOrNull(0)
                            ?.run {
                                imPatientId = memberImId
                            }
                    } else mPresenter.getInquiryGroupMembers(imUserId)
                }

                ZGEvent.track(applicationContext, ZGEvent.expert_call_event)
            }
        }
        // The last argument asks the chat manager to create the conversation if it does not exist
        // yet. Later code relies on this with conversation!!.
        conversation = EMClient.getInstance().chatManager().getConversation(
            imUserId,
            EaseCommonUtils.getConversationType(chatType), true
        )

        // init chat input
        initInputView()

        // init views
        initViews()

        // init message list
        initData()
        // Updates the unread badge after opening the conversation.
        ReddotHelper.updataReddot()

        // Results are routed by the API path in their tag. A sign success records the signature. A
        // byorder success with no prescriptions opens the "/order/prescribe" route with the order,
        // patient id and group id, while an existing prescription opens the prescription list. Any
        // other failure shows its message.
        viewModel.queryPre()
        viewModel.dataResult.observe(this, {

            if (it.tag != null) {
                when (it.tag) {
                    "api/mc/merchandise/prescription/sign" -> {
                        dismissLoading()
                        if (it.successful) {
                           signData = "sign";
                        }
                    }
                    "api/mc/merchandise/prescription/byorder" -> {
                        dismissLoading()

                        if (it.successful) {
                            val l = it.data as ArrayList<PrescriptionRes>
                            if (l.isEmpty()) {
                                ARouter.getInstance().build("/order/prescribe").withParcelable("ORDER", currOrderRes).withString("user_id",imPatientId).withString("group_id",imUserId).navigation()
                            } else {
                               jumpPreDetail()
                            }
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort(it.message)
                        }

                    }

                }
            }

        })
    }

    /**
     * Every call here passes false. The call itself starts from CallPermissionAction once
     * RECORD_AUDIO is requested, and the extended input menu is collapsed.
     */
    fun startVideoOrPictureCall(isVideo: Boolean) {
        requestPermission(
            arrayOf(Manifest.permission.RECORD_AUDIO),
            CallPermissionAction(this, isVideo)
        )
        findViewById<EaseChatInputMenu>(R.id.input_menu).hideExtendMenuContainer()
    }

    /**
     * 拉取本地消息：每次最多 20 条
     */
    fun loadMoreLocalMessage() {
        if (haveMoreData) {
            val messages = try {
                conversation!!.loadMoreMsgFromDB(
                    if (conversation!!.allMessages.size == 0) "" else conversation!!.allMessages[0].msgId,
                    20
                )
            } catch (e: Exception) {
                // On a database error the spinner is closed and haveMoreData is left unchanged, so
                // the user can try again.
                smartRefreshLayout?.finishRefresh(600)
                return
            }

            if (messages.isNotEmpty()) {
                // Seeking to the last of the newly loaded messages keeps the user's place, instead
                // of jumping to the top or the bottom.
                findViewById<EaseChatMessageLayout>(R.id.message_list).refreshSeekTo(messages.size - 1)
                if (messages.size != 20) {
                    haveMoreData = false
                }
            } else {
                haveMoreData = false
            }
            isloading = false

        } else {
            Toast.makeText(this, resources.getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show()
        }
        // The refresh spinner closes after 600 ms on every path, including the no-more-data toast.
        smartRefreshLayout?.finishRefresh(600)
    }

    /**
     * The header must be filled before the list is initialised. initMessageData comes last because
     * it sets isMessageListInited.
     */
    private fun initData() {
        initHeaderData()
        initConversationData()
        initMessageData()
    }

    /**
     * 初始化会话数据
     */
    private fun initConversationData() {
        // Opening the chat marks everything read before the first page is topped up.
        conversation?.markAllMessagesAsRead()
        val msgCount = conversation?.allMessages?.size ?: 0
        // Tops memory up to 20 messages when the database holds more. Example: 5 in memory and 100
        // stored loads 15 older ones before the oldest in-memory message. With none in memory,
        // msgId stays null.
        if (msgCount < conversation!!.allMsgCount && msgCount < 20) {
            var msgId: String? = null
            if (conversation?.allMessages != null && conversation?.allMessages!!.size > 0) {
                msgId = conversation?.allMessages!![0].msgId
            }
            conversation?.loadMoreMsgFromDB(msgId, 20 - msgCount)
        }

    }

    /**
     * 初始化头部数据
     */
    private fun initHeaderData() {
        if (null != imPatientId) {
            val fetchFromDao = ImUserInfoDaoHelper.fetchUserInfoFromDao(this, imPatientId)
            if (null == fetchFromDao
                || fetchFromDao.nickName.isNullOrEmpty()
            ) {
                // An id without "ca" is not looked up. The part before the first "ca" is the user
                // id passed to getAppUserDOByUserId.
                val orderIndex = imPatientId.indexOf("ca")
                if (orderIndex >= 0) {
                    val orderNo = imPatientId.substring(0, orderIndex)
                    //从服务端获取用户信息
                    mPresenter.getAppUserDOByUserId(orderNo)
                }
            }
            val detailList = InquiryGroupDaoHelper.fetchListByGroupId(this, imUserId)
            if (detailList!!.size > 0) {
                findViewById<TextView>(R.id.header_title)?.run {
                    text = detailList.filter { !TextUtils.isEmpty(it.name) }.get(0).name
                }
            }
        }
    }

    /**
     * The nickname falls back to realName, then to "". It is saved under "${userId}ca", the same
     * key form that initHeaderData and the typing handler use to look it up by imPatientId.
     */
    override fun userInfo(userInfo: UserInfo?) {
        userInfo?.run {
            var name = nickName
            if (name.isNullOrEmpty()) name = realName
            this@ChatGroupMessageActivity.nickName = name ?: ""

            val imUserInfo = IMUserInfo("${userId}ca", this@ChatGroupMessageActivity.nickName, headImgUrl)
            ImUserInfoDaoHelper.saveImUserInfo(this@ChatGroupMessageActivity, imUserInfo)
        }
    }


    private var nickName = ""
    private fun initSystemManager() {
        inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /**
     * Extra-menu items go to BottomMenuListener with adapter type 1. Send and voice events from
     * the input bar go to ChatInputMenuCallback.
     */
    private fun initInputView() {
        // init chat extend menu
        val moreMenuAdapter = MoreMenuAdapter(this, BottomMenuListener(this))
        moreMenuAdapter.setType(1)
        findViewById<EaseChatInputMenu>(R.id.input_menu)?.init(null, moreMenuAdapter)

        findViewById<EaseChatInputMenu>(R.id.input_menu)?.setChatInputMenuListener(
            ChatInputMenuCallback(this)
        )

    }

    /**
     * The presenter's reply when a signature exists. The jump then proceeds with the type it was
     * asked for.
     */
    override fun queryPre( signUrl:String ,  type: Int) {

        signData = "sign"
        jumpToPre(type);
    }

    /**
     * The reply when no signature exists. signData is cleared before the same jump.
     */
    override fun onSignEmpty(type: Int) {
        signData = "";
        jumpToPre(type);
    }

    fun sendTextMessage(content: String) {
        val message = EMMessage.createTxtSendMessage(content, imUserId)
        // The "msgType" attribute tells receivers how to render the message. Plain text uses
        // "txt".
        message.setAttribute("msgType", "txt")
        sendMessage(message)
    }

    private fun sendDiagnosisOpinionMessage(suggest: String, option: String) {
        // The body text is fixed; the suggestion and the diagnosis detail travel in ext attributes
        // under msgType im_profession_doctor.
        val message = EMMessage.createTxtSendMessage("诊断报告", imUserId)
        message.setAttribute("msgType", "im_profession_doctor")
        message.setAttribute("DiagnosisOrderDetailProposal", suggest)
        message.setAttribute("DiagnosisOrderDetail", option)

        sendMessage(message)
    }

    private fun sendDrugMessage(suggest: String, option: String,id:String) {
        // Prescription messages carry the diagnosis names, medicine names and prescription id in
        // ext attributes under msgType im_prescription_doctor.
        val message = EMMessage.createTxtSendMessage("电子处方", imUserId)
        message.setAttribute("msgType", "im_prescription_doctor")
        message.setAttribute("PrescriptionDiseaseDiagnosis", suggest)
        message.setAttribute("PrescriptionDiseaseDrug", option)
        message.setAttribute("PrescriptionDiseaseID", id)

        sendMessage(message)
    }

    fun sendVoiceMessage(filePath: String, length: Int) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, imUserId))
    }


    /**
     * A null path throws here. noRefresh is set because image sends come from onActivityResult,
     * just before onResume.
     */
    private fun sendImageMessage(imagePath: String?, sendOriginalImage: Boolean = false) {
        sendMessage(EMMessage.createImageSendMessage(imagePath!!, sendOriginalImage, imUserId))
        noRefresh = true
    }


    /**
     * Any status change of a sent message (success, error or upload progress) redraws the list,
     * but only once the list exists.
     */
    private var messageStatusCallback: EMCallBack = object : EMCallBack {
        override fun onSuccess() {
            if (isMessageListInited) findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()

        }

        override fun onError(code: Int, error: String) {
            if (isMessageListInited) findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()

        }

        override fun onProgress(progress: Int, status: String) {
            if (isMessageListInited) findViewById<EaseChatMessageLayout>(R.id.message_list).refresh()

        }
    }

    // 推送处理
    fun sendMessage(message: EMMessage?) {
        // Every outgoing message is forced to GroupChat and given the push channel config under
        // em_apns_ext. The order's name and head image go in as "name" and "url", which are null
        // before any order loads.
        if (message == null) return
        var pushConfig = JSONObject()
        try {
            pushConfig.put("em_push_channel_id", "renbevan_tcjk_notification")// 设置消息推送渠道ID。
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        message.setChatType(EMMessage.ChatType.GroupChat)
        message.setAttribute("em_apns_ext", pushConfig)

        message.setAttribute("name", currOrderRes?.name)
        message.setAttribute("url", currOrderRes?.headImage)

        message.setMessageStatusCallback(messageStatusCallback)
        // The message is added to the list before the SDK sends it, so the bubble appears at once
        // and its status callback redraws it later. Before init, it is only sent.
        if (isMessageListInited) {
            findViewById<EaseChatMessageLayout>(R.id.message_list).sendMessage(message)
            findViewById<EaseChatMessageLayout>(R.id.message_list).refreshSelectLast(true)
        }
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * send image
     *
     */
    private fun sendPicByUri(selectedImage: Uri, sendOriginalImage: Boolean) {
        val cursor = contentResolver.query(selectedImage, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        var file: File? = null
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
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
            file = File(selectedImage.path!!)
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
     * Touching the list hides the keyboard. Returning false leaves the touch to the RecyclerView,
     * so scrolling still works. The init flag is set only after the list is ready.
     */
    private fun initMessageData() {
        findViewById<EaseChatMessageLayout>(R.id.message_list).init(imUserId, chatType)
        findViewById<EaseChatMessageLayout>(R.id.message_list).recyclerView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                hideKeyboard()
                return false
            }
        })
        isMessageListInited = true
    }


    /**
     * Nothing happens when no view has focus, since the window token comes from the focused view.
     */
    private fun hideKeyboard() {
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null) inputManager?.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }


    /**
     * A null order only redraws the list. Otherwise the order is stored, and order.status selects
     * the layout: 101 awaiting payment, 201 awaiting acceptance, 202 in progress, 401/404 and
     * 402/403 cancelled, and anything else ended. Within 202 and the ended state, order.type (1
     * text, 2 voice, 3 video) picks the bottom controls.
     */
    override fun refreshStatus(order: OrderRes?) {
        if (order == null) {
            if (isMessageListInited) findViewById<EaseChatMessageLayout>(R.id.message_list).refresh(true)
            return
        }
        currOrderRes = order
        findViewById<TextView>(R.id.tvPatient).text = order.patientName
        // A sex value of 1 shows "男"; every other value shows "女".
        findViewById<TextView>(R.id.tvSex).text = if (order.sex == 1) "男" else "女"
        findViewById<TextView>(R.id.tvAge).text = "${order.age}岁"

        findViewById<TextView>(R.id.tvZhuSu).text = "主诉：${order.diseaseDescription}"
        // 界面状态是根据订单状态去展示不同的界面
        when (order.status) {
            101 -> { // 待支付
                findViewById<CheckedTextView>(R.id.info_tip).apply {
                    visibility = View.VISIBLE

                }
                findViewById<LinearLayout>(R.id.info_status_layout).visibility = View.GONE
                findViewById<FrameLayout>(R.id.bottom_layout1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bottom_layout2).visibility = View.GONE
                findViewById<EaseChatInputMenu>(R.id.input_menu).visibility = View.GONE
                findViewById<CheckedTextView>(R.id.info_tip).text = "等待用户支付，支付完成后可接诊"
                findViewById<CheckedTextView>(R.id.info_tip).isChecked = false
            }
            201 -> { // 待接诊
                findViewById<CheckedTextView>(R.id.info_tip).apply {
                    visibility = View.VISIBLE

                }
                findViewById<LinearLayout>(R.id.info_status_layout).visibility = View.GONE
                // Only the awaiting-acceptance state shows bottom_layout1, whose button label is
                // reset to "去接诊" here so the click handler accepts the order.
                findViewById<FrameLayout>(R.id.bottom_layout1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivTel).visibility = View.GONE
                val tvGoTreatment = findViewById<TextView>(R.id.tv_go_treatment)
                tvGoTreatment.text = "去接诊"
                findViewById<LinearLayout>(R.id.bottom_layout2).visibility = View.GONE
                findViewById<EaseChatInputMenu>(R.id.input_menu).visibility = View.GONE
                findViewById<CheckedTextView>(R.id.info_tip).text = "温馨提示：请尽快去接诊，超时未接诊系统会自动取消该订单"
                findViewById<CheckedTextView>(R.id.info_tip).isChecked = true
            }
            202 -> { // 问诊中
                findViewById<CheckedTextView>(R.id.info_tip).apply {
                    visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.info_status_layout).visibility = View.VISIBLE
                findViewById<CheckedTextView>(R.id.info_status).text = "咨询中"
                findViewById<CheckedTextView>(R.id.info_status).isChecked = false
                findViewById<TextView>(R.id.info_status_des).text = "后问诊结束"
                flowable?.dispose()
                // The consultation ends 24 hours after startTime. countDown treats the resulting
                // value as epoch seconds and finishes the order when it passes.
                var timeStr = DateUtils.getAfterTime(order.startTime, 24, DateUtils.HOUR_ADD_UNIT)
                countDown(timeStr, findViewById<TextView>(R.id.info_time))
                findViewById<FrameLayout>(R.id.bottom_layout1).visibility = View.GONE
                when (order.type) {
                    1 -> { // 图文问诊
                        findViewById<LinearLayout>(R.id.bottom_layout2).visibility = View.GONE
                        findViewById<EaseChatInputMenu>(R.id.input_menu).visibility = View.VISIBLE

                    }
                    2 -> { // 语音问诊
                        findViewById<LinearLayout>(R.id.bottom_layout2).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.voice).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_voice_call).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.kcf).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.diagnosis).visibility = View.GONE
                        findViewById<EaseChatInputMenu>(R.id.input_menu).visibility = View.GONE

                    }
                    3 -> { // 视频问诊
                        findViewById<LinearLayout>(R.id.bottom_layout2).visibility = View.VISIBLE
                        findViewById<EaseChatInputMenu>(R.id.input_menu).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_voice_call).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.kcf).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.voice).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.diagnosis).visibility = View.VISIBLE
                    }
                }
            }
            401, 404 -> { // 用户未支付，系统已自动取消
                findViewById<CheckedTextView>(R.id.info_tip).apply {
                    visibility = View.VISIBLE

                }
                findViewById<LinearLayout>(R.id.info_status_layout).visibility = View.GONE
                findViewById<FrameLayout>(R.id.bottom_layout1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bottom_layout2).visibility = View.GONE
                findViewById<EaseChatInputMenu>(R.id.input_menu).visibility = View.GONE
                findViewById<CheckedTextView>(R.id.info_tip).text = "用户未支付 系统自动取消该订单"
                findViewById<CheckedTextView>(R.id.info_tip).isChecked = false
            }
            402, 403 -> { // 超时未接诊，系统已自动取消
                findViewById<CheckedTextView>(R.id.info_tip).apply {
                    visibility = View.VISIBLE

                }
                findViewById<LinearLayout>(R.id.info_status_layout).visibility = View.GONE
                findViewById<FrameLayout>(R.id.bottom_layout1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bottom_layout2).visibility = View.GONE
                findViewById<EaseChatInputMenu>(R.id.input_menu).visibility = View.GONE
                findViewById<CheckedTextView>(R.id.info_tip).text = "超时未接诊 系统自动取消该订单"
                findViewById<CheckedTextView>(R.id.info_tip).isChecked = false
            }
            else -> { // 问诊结束
                findViewById<CheckedTextView>(R.id.info_tip).apply {
                    visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.info_status_layout).visibility = View.VISIBLE
                // Ended orders show their end time and the kcf and diagnosis buttons. A voice
                // order (type 2) also shows the voice call button, and a text order keeps the
                // input bar.
                findViewById<CheckedTextView>(R.id.info_status).text = "结束时间 ${order.endTime}"
                findViewById<CheckedTextView>(R.id.info_status).isChecked = true
                findViewById<TextView>(R.id.info_status_des).text = "本次问诊已结束"
                findViewById<TextView>(R.id.info_time).visibility = View.GONE
                // 按钮显示
                findViewById<LinearLayout>(R.id.kcf).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.voice).visibility = View.GONE
                findViewById<LinearLayout>(R.id.kcf).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.diagnosis).visibility = View.VISIBLE

                // 问诊结束 底部按钮显示
                findViewById<FrameLayout>(R.id.bottom_layout1).visibility = View.GONE
                when (order.type) {
                    2 -> { // 语音问诊
                        findViewById<LinearLayout>(R.id.bottom_layout2).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_voice_call).visibility = View.VISIBLE
                        findViewById<EaseChatInputMenu>(R.id.input_menu).visibility = View.GONE
                    }
                    1 -> { // 图文问诊
                        findViewById<LinearLayout>(R.id.bottom_layout2).visibility = View.GONE
                        findViewById<EaseChatInputMenu>(R.id.input_menu).visibility = View.VISIBLE
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.bottom_layout2).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_voice_call).visibility = View.GONE
                        findViewById<EaseChatInputMenu>(R.id.input_menu).visibility = View.GONE
                    }

                }
                findViewById<LinearLayout>(R.id.voice).visibility = View.GONE
            }
        }

        // The patient case is requested only while none is held. goDiagnosis clears it after use,
        // so the next status refresh loads it again. orderNum must be non-null here.
        if (caseInfo == null) {
            mPresenter.getPatientCase(order.orderNum!!)
        }

        // 刷新聊天气泡
        if (isMessageListInited) findViewById<EaseChatMessageLayout>(R.id.message_list).refresh(true)
    }

    override fun getOrderRes(): OrderRes? {
        return currOrderRes
    }

    /**
     * 倒计时
     *
     * @param endTime 订单到期时间
     */
    fun countDown(endTime: Long?, timeTextView: TextView) {
        endTime ?: return
        val nowTime = System.currentTimeMillis() / 1000
        val countDownTime = endTime - nowTime
        if (countDownTime > 0) {
            // The first tick comes with no delay and then one per second. Updates are moved to the
            // main thread, and the stream stops on DESTROY.
            flowable = Flowable.intervalRange(0L, countDownTime, 0, 1, TimeUnit.SECONDS)
                .compose(SchedulerUtils.io2Main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext {
                    val count = (countDownTime - it).toInt()
                    val timeStr =
                        Time(0, 0, count).toString("小时", "分", "秒")
                    if (!timeStr.startsWith("00")) {
                        timeTextView.text = timeStr
                    }
                    // intervalRange 最后一次发射的值为 countDownTime - 1
                    if (countDownTime - 1 == it) {//到期结束订单
                        val orderNum = currOrderRes?.orderNum
                        val uid = currOrderRes?.createUid?.toString()
                        mPresenter.finishOrder(orderNum, uid)
                    }
                }.doOnComplete { }.subscribe()
        } else {
            val orderNum = currOrderRes?.orderNum
            val uid = currOrderRes?.createUid?.toString()
            mPresenter.finishOrder(orderNum, uid)
        }
    }

    /**
     * REF_SIGN records the signature and repeats the jump with the last button type.
     * DRUG_SEND_SUCCESS turns the sent PrescriptionReq into a prescription message.
     * JUMP_DRUG_DETAIL opens the prescription detail for the ppid string in event.data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent) {
        if (event.action.equals("REF_SIGN")) {
            signData = "sign";
            ToastUtils.show("签名设置成功")
            jumpToPre(mType);

        } else if (event.action.equals("DRUG_SEND_SUCCESS")) {
            event.data?.run {

                val data = this as PrescriptionReq
                val utils = SpanUtils()
                data.diagnosisTags?.run {
                    forEach {
                        utils.append(it.chineseName).append("、")
                    }
                }
                // Each tag is appended with a trailing "、", and the last character is then
                // dropped. Example: tags A and B give "A、B、", which becomes "A、B".
                var diagnoseName = utils.create().toString()
                if (diagnoseName.length > 0) {
                    diagnoseName = diagnoseName.take(diagnoseName.length - 1)
                }
                val utils1 = SpanUtils()
                data.medicines?.run {
                    forEach {
                        // Medicines are joined with "/" the same way. A null medicine name leaves
                        // an empty entry between slashes.
                        utils1.append((it.name ?: "")).append("/")
                    }
                }
                var medicineNames = utils1.create().toString()
                // 去掉最后一个
                if (medicineNames.length > 0) {
                    medicineNames = medicineNames.take(medicineNames.length - 1)
                }

                sendDrugMessage(diagnoseName,medicineNames,data.pid ?:"")
            }
        } else if (event.action.equals("JUMP_DRUG_DETAIL")) {
            val ppid = event.data as String
            ARouterHelper.startActivity("/order/prescribe/detail", "ppid", ppid)
        }
    }


    /**
     * Opens the prescription list for this conversation, patient and current order. It is used
     * when the byorder result already holds prescriptions.
     */
    private fun jumpPreDetail() {
        // 去处方
        val conversation = this.conversation
        PrescribingListActivity.start(this, conversation?.conversationId(), imPatientId,currOrderRes)
    }

    private fun jumpToPre(type: Int) {
        mType = type
        // runOnUiThread runs the task at once when already on the main thread and posts it
        // otherwise. mType is stored first, so REF_SIGN can repeat the same type.
        runOnUiThread(PreJumpTask(this,type))
    }



    /**
     * Does nothing until a patient case has loaded. A saveType of null or 0 opens the opinion
     * editor, 1 opens the saved-opinion detail, and any other value opens nothing. The case is
     * cleared afterwards either way, so the next tap needs a fresh load from refreshStatus.
     */
    fun goDiagnosis() {
        caseInfo ?: return
        if (caseInfo?.saveType == null) {
            DiagnosisOpinionActivity.start(
                this,
                currOrderRes?.groupId,
                currOrderRes?.orderNum,
                currOrderRes?.createUid
            )
        } else if (caseInfo?.saveType == 0) {
            DiagnosisOpinionActivity.start(
                this,
                currOrderRes?.groupId,
                currOrderRes?.orderNum,
                currOrderRes?.createUid
            )
        } else if (caseInfo?.saveType == 1) {
            DiagnosisOpinionDetailNewActivity.start(this, currOrderRes?.orderNum)
        }
        caseInfo = null
    }

    /**
     * Filled by the presenter after refreshStatus asks for it, and cleared by goDiagnosis.
     */
    var caseInfo: PatientCaseInfo? = null
    override fun getPatientCase(patientCaseInfo: PatientCaseInfo) {
        caseInfo = patientCaseInfo
    }

    override fun showLoading() {
        // Both methods check isShowing, so repeated show or dismiss calls from overlapping
        // requests do nothing extra.
        if (mProgressLoadingDialog?.isShowing() == false) {
            mProgressLoadingDialog?.showLoading()
        }
    }

    override fun dismissLoading() {
        if (mProgressLoadingDialog?.isShowing() == true) {
            mProgressLoadingDialog?.dismissLoading()
        }
    }

    /**
     * Rebuilds the cached member rows for this group. The role 3 member sets the title, with
     * "多人会话" appended when there are more than two members, and the role 2 member supplies the
     * assistant id. The title, the database rows and the application's assistant id are updated
     * only when at least one member is present.
     */
    override fun inquiryGroupMembers(inquiryGroupMembers: InquiryGroupMembersRes?) {
        inquiryGroupMembers?.run {
            val infoList = arrayListOf<InquiryGroupInfo>()
            val members = this.members!!
            var title: String? = ""
            var assistantId = ""
            val groupId = this.id

            members.forEach {

                if (it.role == 3) {
                    title = if (members.size > 2) it.name + "多人会话" else it.name
                }

                if (it.role == 2) {
                    assistantId = it.imId ?: ""
                }

                // An existing row for the same group and member keeps its database id, so saving
                // updates that row instead of adding a duplicate.
                var id: Long? = null
                // 看下是否有数据 有数据就是更新
                val detailInfo = InquiryGroupDaoHelper.fetchByGroupIdAndMemberImId(
                    this@ChatGroupMessageActivity,
                    groupId!!,
                    it.imId.toString()
                )
                if (detailInfo != null) {
                    id = detailInfo.id
                }
                val mInfo = InquiryGroupInfo(
                    id,
                    this.id,
                    this.headImage,
                    title,
                    "${it.id}",
                    it.headImage,
                    it.imId,
                    it.name,
                    it.role
                )
                infoList.add(mInfo)
            }
            if (infoList.size > 0) {
                InquiryGroupDaoHelper.saveInquiryGroupInfo(this@ChatGroupMessageActivity, infoList)
                findViewById<TextView>(R.id.header_title)?.run {
                    text = title
                }


                (applicationContext as TcMedicalApplication).updateAssistantId(assistantId)
            }
        }
    }
}
