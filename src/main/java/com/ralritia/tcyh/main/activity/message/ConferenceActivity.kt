/*
 * Runs a one-to-one voice call screen on top of the EMClient conference manager. onCreate reads
 * the call details from the launch intent and builds a remote member and a local member. It then
 * joins the conference whose id it was given, or creates a new one and sends a JPush invitation
 * when no id came with the intent. Arriving streams go through addConferenceStream, and
 * startConference starts a one-second Handler clock that ends the call once the booked minutes
 * have passed. exitConference is guarded by a one-way flag: it sends the cancel or record
 * messages, notifies the push backend, leaves the conference and finishes the screen. The audio
 * route moves between earpiece, speakerphone, wired headset and Bluetooth SCO, driven by the
 * speaker button and by headset events from EventBus.
 */
package com.ralritia.tcyh.main.activity.message

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMConference
import com.hyphenate.chat.EMConferenceManager
import com.hyphenate.chat.EMConferenceStream
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMStreamParam
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.exceptions.HyphenateException
import com.hyphenate.media.EMCallSurfaceView
import com.superrtc.mediamanager.ScreenCaptureManager
import com.superrtc.sdk.VideoView
import com.renbevan.easemob.EaseConferenceClient
import com.renbevan.easemob.PhoneStateManager
import com.renbevan.tcjk.util.VoicePlayer
import com.ralritia.basemodule.basedata.ImUserInfoDaoHelper
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.Logger
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.main.easemob.BluetoothStateEvent
import com.ralritia.tcyh.main.easemob.CallHelper
import com.ralritia.tcyh.main.easemob.CmdMessage
import com.ralritia.tcyh.main.easemob.EventCall
import com.ralritia.tcyh.main.easemob.HeadsetStateEvent
import com.ralritia.tcyh.main.easemob.MyAudioManager
import com.ralritia.tcyh.main.easemob.receiver.HeadsetReceiver
import com.ralritia.tcyh.main.presenter.MessageActivityPresenter
import com.ralritia.tcyh.main.view.IMessageView
import com.ralritia.tcyh.push.JPushCallReq
import com.ralritia.tcyh.push.JPushCallbackReq
import com.ralritia.tcyh.push.data.JPMessage
import com.ralritia.tcyh.push.data.JPType
import com.ralritia.tcyh.util.DateUtils
import com.ralritia.tcyh.util.GlobalHelper
import com.ralritia.tcyh.util.JPushHelper
import com.ralritia.tcyh.util.OnJPushMessageListener
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 视频语音会议
 */
class ConferenceActivity : BaseMvpActivity<MessageActivityPresenter>(), IMessageView {
    private val TAG = ConferenceActivity::class.java.simpleName
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private lateinit var headsetReceiver: HeadsetReceiver
    /**
     * Stays null until creating or joining succeeds. onActivityResult finishes the screen on a
     * cancelled result while this is still null.
     */
    private var conference: EMConference? = null

    /**
     * Read lazily from the application. It supplies the sender name and avatar attached to every
     * record and cancel message.
     */
    val mUserInfoRes by lazy {
        (application as TcMedicalApplication).mUserInfoRes
    }
    /**
     * Registered with the conference manager in onCreate and removed in onDestroy. It holds this
     * activity so its callbacks can reach the internal methods here.
     */
    private var conferenceListener: ConferenceListener = ConferenceListener(this@ConferenceActivity)
    /**
     * Reacts only to JPushCallbackReq pushes whose sender is the current peer. Refuse and busy
     * show a toast first, but any such callback ends the call as a non-busy exit.
     */
    private val jpListener = object : OnJPushMessageListener {
        override fun onCustomMessage(message: JPMessage) {
            val obj = message.obj
            if (obj is JPushCallbackReq && obj.fromImUserId == imUserId) {
                when (message.jpType) {
                    JPType.TYPE_CALL_REFUSE -> ToastUtils.show("对方已拒接")
                    JPType.TYPE_CALL_BUSY -> ToastUtils.show("对方忙碌")
                    else -> {
                    }
                }
                exitConference(false)
            }
        }
    }

    /**
     * Passed to startActivityForResult when the overlay-permission settings page is opened in
     * showFloatWindow.
     */
    private val REQUEST_CODE_OVERLAY_PERMISSION = 1002

    /**
     * The 60-second no-answer timer from startTimeout. addConferenceStream disposes it as soon as
     * any stream arrives, and onDestroy disposes it too.
     */
    var timeout: Disposable? = null
    /**
     * addConferenceStream disposes this only when the matched member is at index 2. onDestroy also
     * disposes it.
     */
    var inviteTimeout: Disposable? = null
    /**
     * An empty or null value (TextUtils.isEmpty treats both as empty) makes this side the caller,
     * which creates the conference and sends the invite. A non-empty value makes it the callee,
     * which joins that conference.
     */
    private var confId: String? = ""
    /**
     * When non-empty, cancel and record messages go to this group as group chat. Otherwise they go
     * to imUserId as single chat.
     */
    private var groupId: String? = null
    /**
     * The peer's IM id, taken from EXTRA_CONFERENCE_INVITER. initConference and
     * inviteFriendJoinConference dereference it with !!, so the launch intent must carry it.
     */
    var imUserId: String? = null
    /**
     * Only the text before the first " · " is shown in patient_info.
     */
    private var userInfo: String = ""
    var orderNum: String = ""
    /**
     * Mirrors whether the speakerphone is on. openSpeaker and closeSpeaker keep it in step, and
     * the toggle button reads it.
     */
    private var isHandOver: Boolean = false
    /**
     * Consultation length in minutes. With the default of 30, the clock ends the call on tick
     * 1800.
     */
    private var duration: Int = 30
    /**
     * Preferred over the locally stored nickname for patient_name, and sent in the invite together
     * with headerImg.
     */
    private var userName: String? = ""
    private var headerImg: String? = ""
    //对方是否是客户
    private var isCustomer: Int = 0

    @Volatile
    private var isStartConference: Boolean = false

    @Volatile
    private var isExitConference: Boolean = false
    private var endTime: String? = null
    private var startTime: String? = null
    /**
     * Elapsed call seconds, one per Handler tick. It is reported as callTime in the hang-up push.
     */
    private var timePassed: Int = 0
    private var audioManager: AudioManager? = null

    /**
     * Stream settings for the normal audio/video stream, created in initView1. phoneStateCallback
     * and doShowFloatWindow read it with !!, so they rely on initView1 having run.
     */
    private var normalParam: EMStreamParam? = null
    private var desktopParam: EMStreamParam? = null

    /**
     * Id of the conference actually created or joined. It is sent in the invite push and the
     * hang-up push.
     */
    private var globalconferenceId: String? = null
    /**
     * Lets onResume skip its stream check on the resume that follows onCreate.
     */
    var isFirstResume = true
    /**
     * Index 0 holds the remote peer and index 1 holds the local user, as added by initMemberView.
     * addConferenceStream matches incoming streams against imUserId here.
     */
    val memberList: ArrayList<Member> = ArrayList()

    /**
     * Ties an IM user to its stream, surface view, container and optional loading spinner. Members
     * with isFullScreen false are raised by bringToFront.
     */
    data class Member(
        var imUserId: String,
        var stream: EMConferenceStream?,
        var surface: EMCallSurfaceView,
        var surfaceContainer: FrameLayout,
        var loading: AVLoadingIndicatorView?,
        var isFullScreen: Boolean
    )


    /**
     * Intent extra keys shared by the start helpers and onCreate.
     */
    companion object {
        const val EXTRA_CONFERENCE_INVITER = "inviter"
        const val EXTRA_CONFERENCE_IS_CREATOR = "is_creator"
        const val EXTRA_IS_VIDEO = "is_video"
        const val EXTRA_CONFERENCE_ID = "confId"
        const val EXTRA_CONFERENCE_PASS = "password"
        const val EXTRA_ORDER_NUM = "order_num"
        const val EXTRA_USER_INFO = "user_info"
        const val EXTRA_DURATION = "duration"
        const val EXTRA_IS_CUSTOMER = "is_customer"
        const val EXTRA_GROUP_ID = "groupId"
        const val EXTRA_USER_NAME = "user_name"
        const val EXTRA_HEAD_IMAGE = "head_image"

        // Caller path with order details. No conference id is put, so the activity creates a new
        // conference. A null duration is stored as a null extra, which getInt in onCreate turns
        // into the default of 30.
        fun startConferenceCall(
            context: Context,
            imUserId: String,
            groupId: String,
            isVideo: Boolean,
            userInfo: String,
            orderNum: String?,
            userName: String?,
            duration: Int?,
            headerImg: String
        ) {
            val intent = Intent(context, ConferenceActivity::class.java)
            intent.putExtra(EXTRA_CONFERENCE_INVITER, imUserId)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            intent.putExtra(EXTRA_CONFERENCE_IS_CREATOR, true)
            intent.putExtra(EXTRA_IS_VIDEO, isVideo)
            intent.putExtra(EXTRA_USER_INFO, userInfo)
            intent.putExtra(EXTRA_ORDER_NUM, orderNum)
            intent.putExtra(EXTRA_USER_NAME, userName)
            intent.putExtra(EXTRA_DURATION, duration)
            intent.putExtra(EXTRA_HEAD_IMAGE, headerImg)
            // FLAG_ACTIVITY_NEW_TASK lets the call start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        // Minimal caller path. With no group, order or duration extras, messages go to single
        // chat, orderNum stays empty and the limit is 30 minutes.
        fun startConferenceCall(context: Context, imUserId: String, isVideo: Boolean) {
            val intent = Intent(context, ConferenceActivity::class.java)
            intent.putExtra(EXTRA_CONFERENCE_INVITER, imUserId)
            intent.putExtra(EXTRA_CONFERENCE_IS_CREATOR, true)
            intent.putExtra(EXTRA_IS_VIDEO, isVideo)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        // Callee path. It carries the conference id and password that createAndJoinConference uses
        // to join instead of create, and the isCustomer flag that endConference checks.
        fun receiveConferenceCall(
            context: Context,
            conferenceId: String, password: String,
            imUserId: String, isVideo: Boolean, isCustomer: Int
        ) {
            val intent = Intent(context, ConferenceActivity::class.java)
            intent.putExtra(EXTRA_CONFERENCE_ID, conferenceId)
            intent.putExtra(EXTRA_CONFERENCE_PASS, password)
            intent.putExtra(EXTRA_CONFERENCE_INVITER, imUserId)
            intent.putExtra(EXTRA_CONFERENCE_IS_CREATOR, false)
            intent.putExtra(EXTRA_IS_VIDEO, isVideo)
            intent.putExtra(EXTRA_IS_CUSTOMER,isCustomer)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        // 悬浮窗相关
        private var windowStream: EMConferenceStream? = null
    }

    override fun setContentLayoutId(): Int = R.layout.activity_conference

    /**
     * Created in initView1. exitConference dereferences it with !!, so exiting before initView1
     * has run would throw.
     */
    var timeHandler: TimeHandler? = null

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates it. Here
     * that is the onCreate thread. Each tick reposts itself one second later until stopTime
     * removes it.
     */
    inner class TimeHandler : Handler() {
        private var MSG_TIMER = 0

        /**
         * UTC formatting turns the elapsed milliseconds into a plain mm:ss reading with no zone
         * offset. For example, 75 ticks format 75000 ms as "01:15".
         */
        private val dateFormat = SimpleDateFormat("mm:ss")

        init {
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        }

        /**
         * Stores the wall-clock start and queues the first tick one second ahead, so the display
         * first changes at 00:01.
         */
        fun startTime() {
            startTime = DateUtils.getCurTimeString()

            sendEmptyMessageDelayed(MSG_TIMER, 1000)
        }

        /**
         * Removing the pending tick breaks the self-reposting chain and freezes timePassed.
         */
        fun stopTime() {
            removeMessages(MSG_TIMER)
        }

        /**
         * Each tick bumps timePassed, makes record_time visible, lets updateConferenceTime check
         * the limit, then schedules the next tick.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_TIMER) {
                timePassed++
                val time = dateFormat.format(timePassed * 1000)
                findViewById<TextView>(R.id.record_time).visibility = View.VISIBLE
                updateConferenceTime(time)
                sendEmptyMessageDelayed(MSG_TIMER, 1000)
            } else {
                super.handleMessage(msg)
            }
        }

    }

    /**
     * The equality test fires on exactly one tick. It reports the order as finished with the full
     * duration in seconds (duration * 60), then ends the call, which stops the clock through
     * exitConference.
     */
    private fun updateConferenceTime(time: String) {
        findViewById<TextView>(R.id.record_time).text = time
        //例如如果设置是15分钟，那么时长为15*60=900,而时长到了这个时间，语音视频会议会结束
        if (timePassed == duration * 60) {
            ToastUtils.show("已到设定的咨询时间，自动结束接诊")

            mPresenter.finishOrder(orderNum, duration = (duration * 60))
            endConference()
        }
    }

    /**
     * During a phone call going off-hook, this pauses outgoing voice and video, and it resumes
     * them when the phone returns to idle. Only media not already switched off in normalParam is
     * touched, and ringing changes nothing. Each SDK call has its own try so one failure does not
     * skip the other. It is added after publishing succeeds and removed in exitConference and
     * onDestroy.
     */
    internal var phoneStateCallback: PhoneStateManager.PhoneStateCallback = object : PhoneStateManager.PhoneStateCallback {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> {
                    if (!normalParam!!.isAudioOff) {
                        try {
                            EMClient.getInstance().callManager().resumeVoiceTransfer()
                        } catch (e: HyphenateException) {
                            e.printStackTrace()
                        }

                    }
                    if (!normalParam!!.isVideoOff) {
                        try {
                            EMClient.getInstance().callManager().resumeVideoTransfer()
                        } catch (e: HyphenateException) {
                            e.printStackTrace()
                        }

                    }
                }
                TelephonyManager.CALL_STATE_RINGING -> {
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    if (!normalParam!!.isAudioOff) {
                        try {
                            EMClient.getInstance().callManager().pauseVoiceTransfer()
                        } catch (e: HyphenateException) {
                            e.printStackTrace()
                        }

                    }
                    if (!normalParam!!.isVideoOff) {
                        try {
                            EMClient.getInstance().callManager().pauseVideoTransfer()
                        } catch (e: HyphenateException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and cleared in onDestroy.
        CallHelper.isCalling = true
        super.onCreate(savedInstanceState)
        MyAudioManager.requestAudioFocus()
        EventBus.getDefault().register(this@ConferenceActivity)
        JPushHelper.addJPushMessageListener(jpListener)
        headsetReceiver = HeadsetReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.HEADSET_PLUG")//插拔耳机广播
        intentFilter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED") //蓝牙
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")//蓝牙耳机广播
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")

        // Covers wired plug, SCO, A2DP connection and adapter state broadcasts. HeadsetReceiver
        // turns these into the EventBus events handled below.
        registerReceiver(headsetReceiver, intentFilter);
        // This leaves any conference the SDK may still hold before the screen creates or joins one
        // in initConference.
        EMClient.getInstance().conferenceManager().exitConference(OnCreateCallback())

        // Extras must be read before initView1 and initConference, which use imUserId to build the
        // remote member and to create or join.
        intent?.extras?.let {
            confId = it.getString(EXTRA_CONFERENCE_ID)
            imUserId = it.getString(EXTRA_CONFERENCE_INVITER)!!
            groupId = it.getString(EXTRA_GROUP_ID)
            isCustomer = it.getInt(EXTRA_IS_CUSTOMER,0)
            userInfo = it.getString(EXTRA_USER_INFO) ?: ""
            orderNum = it.getString(EXTRA_ORDER_NUM) ?: ""
            duration = it.getInt(EXTRA_DURATION, 30)
            userName = it.getString(EXTRA_USER_NAME)
            headerImg = it.getString(EXTRA_HEAD_IMAGE)

        }
        EMClient.getInstance().conferenceManager().addConferenceListener(conferenceListener)

        // Lets the call screen show over the lock screen, wake the display and keep it on.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        // Must be assigned before initView1, because closeSpeaker dereferences it with !!.
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Order matters: views and stream settings first, then the conference, then the 60-second
        // timeout. Bluetooth routing comes last so it overrides the earpiece default that
        // initView1 sets.
        initView1()
        initConference()
        startTimeout()
        openBuletoothSpeaker()
    }

    /**
     * The ringtone keeps playing while the call has not started, including after returning from
     * the background, and stops once it has started.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        } else {
            if (isStartConference) {
                conference?.getPubStreamId(EMConferenceStream.StreamType.NORMAL)
            }
        }
        if (!isStartConference) {
            VoicePlayer.getInstance()
                .modeIndicater(this, "ring_tone.mp3", true, false, false)
        } else {
            VoicePlayer.getInstance().stop()
        }
    }


    private fun initView1() {
        // Hang-up clicks are debounced for 2000 ms. The handler is ConferenceHangUpAction, built
        // with this activity.
        findViewById<LinearLayout>(R.id.ll_hand_on).singleClick(ConferenceHangUpAction(this), 2000L)

        findViewById<LinearLayout>(R.id.ll_hand_over).singleClick {
            if (isHandOver) {
                closeSpeaker()
            } else {
                openSpeaker()
            }
        }
        // Every call starts on the earpiece with the speaker label and icon reset.
        closeSpeaker()
        normalParam = EMStreamParam().apply {
            streamType = EMConferenceStream.StreamType.NORMAL
        }
        desktopParam = EMStreamParam().apply {
            streamType = EMConferenceStream.StreamType.DESKTOP
        }

        timeHandler = TimeHandler()

        initMemberView()
    }

    /**
     * Builds the remote member first (index 0, full screen, with a centred 50dp spinner that
     * starts hidden) and the local member second (index 1). The remote stream stays null until
     * addConferenceStream fills it.
     */
    private fun initMemberView() {
        // 添加对方（远端的）
        val surface = EMCallSurfaceView(this).apply {
            scaleMode = VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill
        }
        val surfaceParent = FrameLayout(this@ConferenceActivity).apply {
            setBackgroundColor(Color.rgb(0x39, 0x39, 0x39))
            addView(surface)
        }
        val loading = AVLoadingIndicatorView(this@ConferenceActivity).apply {
            setIndicator("BallSpinFadeLoaderIndicator")
            setIndicatorColor(Color.WHITE)
            val layoutParams = FrameLayout.LayoutParams(
                resources.getDp2Px(R.dimen.dp_50),
                resources.getDp2Px(R.dimen.dp_50))
            layoutParams.gravity = Gravity.CENTER
            surfaceParent.addView(this, layoutParams)
            visibility = View.GONE
        }
        memberList.add(Member(imUserId ?: "", null, surface, surfaceParent, loading, true))

        // 添加自己（本地的）
        val localStream = EMConferenceStream().apply {
            // 自己的 username
            username = EMClient.getInstance().currentUser
            // 本地流的 streamId
            streamId = "local-stream"
        }
        val localSurface = EMCallSurfaceView(this).apply {
            scaleMode = VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill
        }
        val localSurfaceParent = FrameLayout(this@ConferenceActivity).apply {
            setBackgroundColor(Color.rgb(0x39, 0x39, 0x39))
            addView(localSurface)
        }
        // The local member's stream is a placeholder whose username is the current user.
        // doShowFloatWindow later reads it back from index 1.
        memberList.add(Member(EMClient.getInstance().currentUser, localStream, localSurface, localSurfaceParent, null, false))
        // 设置本地摄像头采集的视频显示的控件
        EMClient.getInstance().conferenceManager().setLocalSurfaceView(localSurface)

    }

    /**
     * Builds a dark container holding a hidden surface and a hidden, centred 20dp spinner. This is
     * the same layout as the remote member but with a smaller indicator.
     */
    private fun addThirdToList() {
        val surface = EMCallSurfaceView(this).apply {
            scaleMode = VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill
        }
        val surfaceParent = FrameLayout(this@ConferenceActivity).apply {
            setBackgroundColor(Color.rgb(0x39, 0x39, 0x39))
            addView(surface)
            surface.visibility = View.GONE
        }
        val loading = AVLoadingIndicatorView(this@ConferenceActivity).apply {
            setIndicator("BallSpinFadeLoaderIndicator")
            setIndicatorColor(Color.WHITE)
            val layoutParams = FrameLayout.LayoutParams(
                resources.getDp2Px(R.dimen.dp_20),
                resources.getDp2Px(R.dimen.dp_20))
            layoutParams.gravity = Gravity.CENTER
            surfaceParent.addView(this, layoutParams)
            visibility = View.GONE
        }
    }


    /**
     * A success that arrives after exiting has begun is ignored. Otherwise it stores the
     * conference, publishes the local stream, starts speaker monitoring and, on the caller side
     * only, sends the invite. Errors are only logged, so the 60-second timeout is what closes a
     * failed call.
     */
    private fun initConference() {
        createAndJoinConference(imUserId!!, object : EMValueCallBack<EMConference> {
            override fun onSuccess(value: EMConference) {
                if (isExitConference) {
                    return
                }
                globalconferenceId = value.conferenceId
                // 记录当前会议
                conference = value

                publishSelfStream()

                //开始通话音量监控
                startAudioTalkingMonitor()

                // 邀请好友进会议 (the callee joined the caller's conference and invites no one)
                if (TextUtils.isEmpty(confId)) inviteFriendJoinConference()
            }

            override fun onError(error: Int, errorMsg: String?) {
                Logger.e(TAG, "创建会议失败 error:$error errorMsg:$errorMsg")
            }
        })
    }

    /**
     * Builds the invite push from the logged-in user's profile, the peer's id, name and avatar,
     * the conference id, the order number and the duration in minutes as text. mPresenter sends
     * it.
     */
    private fun inviteFriendJoinConference() {
        if (isExitConference) {
            return
        }
        val userInfo = BaseApplication.getApp().mUserInfoRes
        val message = JPushCallReq(
            userInfo.id.toString() + "mc",
            imUserId!!,
            userInfo.headImage,
            userInfo.name ?: "",
            headerImg,
            userName,
            globalconferenceId ?: "",
            "2",
            System.currentTimeMillis().toString(),
            "CALL_VOICE_DOCTOR",
            "2",
            orderNum = orderNum,
            department = userInfo.department,
            departmentId = userInfo.departmentId.toString(),
            timelong = duration.toString(),
            imGroupId = groupId
        )
        mPresenter.jpushCall(this, message)

    }


    private fun createAndJoinConference(imUserId: String, callBack: EMValueCallBack<EMConference>) {
        // Header views are filled from the locally stored profile of the peer before the
        // conference request goes out.
        val patientInfo = ImUserInfoDaoHelper.fetchUserInfoFromDao(this, imUserId)
        Glide.with(this).load(patientInfo?.userPortrait).into(findViewById<CircleImageView>(R.id.patient_portrait))
        findViewById<TextView>(R.id.patient_name).text = userName ?: patientInfo?.nickName
        // The text before the first " · " separator is shown (all of it without one). For example,
        // "A · B · C" shows "A".
        findViewById<TextView>(R.id.patient_info).text =
            userInfo.substringBefore(" · ")

        // The callee joins the conference it was invited to; the caller creates one.
        if (!TextUtils.isEmpty(confId)) EMClient.getInstance().conferenceManager().joinConference(
            confId, intent.getStringExtra(EXTRA_CONFERENCE_PASS), CreateAndJoinConferenceCallback(this, callBack)
        ) else EMClient.getInstance().conferenceManager().createAndJoinConference(
            EMConferenceManager.EMConferenceType.SmallCommunication,
            "",
            true,
            true,
            CreateAndJoinConferenceCallback(this, callBack)
        )

    }

    /**
     * Every CmdMessage stops the ringtone, whoever sent it. Only messages from the current peer
     * that carry a msgType end the call. "refuse" and "busy" get a toast first, and any other
     * msgType exits silently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageEvent(cmdMessage: CmdMessage) {
        VoicePlayer.getInstance().stop()
        val message = cmdMessage.message
        if (message.from == imUserId) {
            if (null != message.ext().get("msgType")) {
                if (message.ext().get("msgType") == "refuse") {
                    ToastUtils.show("对方已拒接")
                } else if (message.ext().get("msgType") == "busy") {
                    ToastUtils.show("对方忙碌")
                }
                exitConference(false)
            }
        }
    }

    /**
     * Fires once after 60 seconds, passes through StartTimeoutMapper and is delivered on the main
     * thread, where it ends the call as a non-busy exit. addConferenceStream cancels it when any
     * stream arrives.
     */
    private fun startTimeout() {
        timeout = Observable.timer(60, TimeUnit.SECONDS)
            .flatMap(StartTimeoutMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(aLong: Long) {
                    exitConference(false)
                }
            })
    }





    /**
     * Accepts null and already-disposed values, so it can be called repeatedly from different
     * teardown paths.
     */
    fun closeDisposable(disposable: Disposable?) {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose()
        }
    }

    /**
     * Runs once. A non-busy exit before the call started sends a cancel command, and every
     * non-busy exit sends the hang-up push with the elapsed seconds. Afterwards a text record is
     * sent, monitoring, the clock and the phone callback are stopped, and the conference is left.
     * finish runs on both success and error.
     */
    internal fun exitConference(isBusy: Boolean) {
        if (isExitConference) {
            return
        }
        isExitConference = true
        if (!isBusy) {
            if (!isStartConference) {
                //若会议未开始则判定为取消呼叫
                if (!TextUtils.isEmpty(groupId)) {
                    sendCancleMessage(if (TextUtils.isEmpty(groupId)) imUserId else groupId,
                        if (TextUtils.isEmpty(groupId)) EMMessage.ChatType.Chat else EMMessage.ChatType.GroupChat)
                } else {
                    sendCancleMessage(imUserId,EMMessage.ChatType.Chat)
                }

            }
            //JPush回调
            mPresenter.jpushCallback(
                this,
                JPushCallbackReq(
                    fromImUserId = GlobalHelper.imUserId,
                    toImUserId = imUserId,
                    pushType = JPushCallbackReq.CALL_BACK_OFF,
                    groupId = groupId,
                    conferenceId = globalconferenceId,
                    callTime = timePassed
                )
            )
        }

        // The chat record is sent on every exit, busy or not.
        val message = EMMessage.createSendMessage(EMMessage.Type.TXT)
        message.addBody(EMTextMessageBody("语音通话"))
        //如果GroupId为空，判定为单聊，否则为群聊
        if (TextUtils.isEmpty(groupId)) {
            message.to = imUserId
            message.chatType = EMMessage.ChatType.Chat
        } else {
            message.to = groupId
            message.chatType = EMMessage.ChatType.GroupChat
        }
        message.setAttribute("msgType", "audiocall")
        message.setAttribute("name", mUserInfoRes.name)
        message.setAttribute("url", mUserInfoRes.headImage)
        message.setAttribute("headPortrait", mUserInfoRes.headImage)
        // The videoTime attribute is attached only once the display has moved past "00:00". Its
        // value is then the shown elapsed time, for example "02:05".
        if (findViewById<TextView>(R.id.record_time).text.toString() != "00:00") {
            message.setAttribute(
                "videoTime",
                if (findViewById<TextView>(R.id.record_time).text.toString() == "00:00") {
                    if (isBusy) {
                        "对方已拒绝"
                    } else {
                        if (!isStartConference && !isBusy) {
                            "已取消"
                        } else {
                            "未接通"
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.record_time).text.toString()
                }
            )
        }
        EMClient.getInstance().chatManager().sendMessage(message)
        stopAudioTalkingMonitor()

        // Stopping the clock here keeps timePassed from growing while the SDK exit is pending.
        timeHandler!!.stopTime()
        PhoneStateManager.get(this).removeStateCallback(phoneStateCallback)

        EMClient.getInstance().conferenceManager().exitConference(object : EMValueCallBack<Any> {
            override fun onSuccess(p0: Any?) {
                finish()
            }

            override fun onError(code: Int, error: String?) {
                LogUtils.e(TAG, "error=$code,$error")
                finish()
            }

        })
    }

    /**
     * A null target sends nothing. Otherwise it sends a "conference" command with msgType
     * "refuse", the sender's name and avatar, and a videoTime of the cancelled label when the
     * display reads "00:00", or the shown elapsed time otherwise.
     */
    private fun sendCancleMessage(groupOrUserId: String?, charType: EMMessage.ChatType) {
        groupOrUserId?.let {
            val messageCancle = EMMessage.createSendMessage(EMMessage.Type.CMD)
            val cmdBody = EMCmdMessageBody("conference")
            messageCancle.addBody(cmdBody)
            messageCancle.chatType = charType
            // 设置需要发送的对方的 ID
            messageCancle.to = groupOrUserId
            messageCancle.addBody(cmdBody)
            messageCancle.setAttribute("msgType", "refuse")
            messageCancle.setAttribute("name", mUserInfoRes.name)
            messageCancle.setAttribute("url", mUserInfoRes.headImage)
            messageCancle.setAttribute("headPortrait", mUserInfoRes.headImage)
            messageCancle.setAttribute(
                "videoTime",
                if (findViewById<TextView>(R.id.record_time).text.toString() == "00:00") {
                    "已取消"
                } else {
                    findViewById<TextView>(R.id.record_time).text.toString()
                }
            )
            EMClient.getInstance().chatManager().sendMessage(messageCancle)
        }
    }



    internal fun startAudioTalkingMonitor() {
        // (1000 * 0.3) is 300.0, truncated to 300 for the monitor interval.
        EMClient.getInstance().conferenceManager().startMonitorSpeaker((1000 * 0.3).toInt())
    }

    private fun stopAudioTalkingMonitor() {
        EMClient.getInstance().conferenceManager().stopMonitorSpeaker()
    }

    /**
     * Skipped once exiting has begun. On success the returned id is stored as the NORMAL publish
     * id, and only then is the phone-state callback added, so phone calls can pause media only
     * after publishing. A publish failure is only logged.
     */
    private fun publishSelfStream() {
        if (isExitConference) {
            return
        }
        EMClient.getInstance().conferenceManager()
            .publish(normalParam, object : EMValueCallBack<String> {
                override fun onSuccess(value: String) {
                    // conference is non-null here because this runs after initConference has
                    // stored it.
                    conference!!.setPubStreamId(value, EMConferenceStream.StreamType.NORMAL);
                    PhoneStateManager.get(this@ConferenceActivity)
                        .addStateCallback(phoneStateCallback)
                }

                override fun onError(error: Int, errorMsg: String?) {
                    Logger.e(TAG, "推流失败 error:" + error + " errorMsg:" + errorMsg)
                }
            })
    }

    /**
     * Available only from API 21. The capture manager is set up just once, while it is idle, and
     * then gets ScreenCaptureListener as its callback.
     */
    private fun startScreenCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ScreenCaptureManager.getInstance().state
                == ScreenCaptureManager.State.IDLE
            ) {
                ScreenCaptureManager.getInstance()
                    .init(this@ConferenceActivity)
                ScreenCaptureManager.getInstance()
                    .setScreenCaptureCallback(ScreenCaptureListener)
            }
        }
    }

    /**
     * From API 21 the shared view is null and frames come from screen capture, which starts after
     * publishing succeeds. Older versions share the window's decor view. Publish errors are
     * ignored.
     */
    fun publishDesktop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 要共享的 shareView 传 null
            desktopParam!!.shareView = null
        } else {
            desktopParam!!.shareView = window.decorView
        }
        EMClient.getInstance().conferenceManager()
            .publish(desktopParam, object : EMValueCallBack<String> {
                override fun onSuccess(value: String) {
                    conference!!.setPubStreamId(value, EMConferenceStream.StreamType.DESKTOP)
                    startScreenCapture()
                }

                override fun onError(error: Int, errorMsg: String?) {
                }
            })
    }

    /**
     * After a successful unpublish, the normal stream is published again through
     * publishSelfStream.
     */
    private fun unpublish(publishId: String) {
        EMClient.getInstance().conferenceManager()
            .unpublish(publishId, object : EMValueCallBack<String> {
                override fun onSuccess(s: String) {
                    publishSelfStream()
                }

                override fun onError(error: Int, errorMsg: String) {
                }
            })
    }

    internal fun unsubscribe(stream: EMConferenceStream) {
        EMClient.getInstance().conferenceManager()
            .unsubscribe(stream, UnsubscribeCallback())
    }

    /**
     * Turns the speaker on only if it is off, then keeps communication mode. The label, icon and
     * isHandOver are updated so the toggle's next click turns it off.
     */
    private fun openSpeaker() {
        isHandOver = true
        findViewById<TextView>(R.id.tv_hand_over).text = "取消免提"
        findViewById<ImageView>(R.id.hand_over_image).loadImageUrl(R.drawable.ic_btn_yuyin_yangshengqi_kaiqi)
        if (!audioManager!!.isSpeakerphoneOn) {
            audioManager!!.isSpeakerphoneOn = true
        }
        audioManager!!.mode = AudioManager.MODE_IN_COMMUNICATION
    }

    /**
     * Mirror of openSpeaker: speaker off, label and icon reset, communication mode kept.
     */
    private fun closeSpeaker() {
        isHandOver = false
        findViewById<TextView>(R.id.tv_hand_over).text = "免提"
        findViewById<ImageView>(R.id.hand_over_image).loadImageUrl(R.drawable.ic_btn_yuyin_yangshengqi)
        if (audioManager!!.isSpeakerphoneOn) {
            audioManager!!.isSpeakerphoneOn = false
        }
        audioManager!!.mode = AudioManager.MODE_IN_COMMUNICATION
    }


    /**
     * Re-enables the speaker toggle and routes to the speaker.
     */
    private fun openHeadsetSpeaker() {
        findViewById<LinearLayout>(R.id.ll_hand_over).isEnabled = true
        openSpeaker()
    }

    /**
     * Disables the toggle and routes away from the speaker.
     */
    private fun closeHeadsetSpeaker() {
        findViewById<LinearLayout>(R.id.ll_hand_over).isEnabled = false
        closeSpeaker()
    }


    /**
     * Runs only when a Bluetooth headset profile is connected. It locks the toggle, turns the
     * speaker off and starts SCO so audio goes to the headset.
     */
    private fun openBuletoothSpeaker() {
        if (isBluetoothHeadsetConnected()) {
            findViewById<LinearLayout>(R.id.ll_hand_over).isEnabled = false

            closeSpeaker()
            audioManager?.startBluetoothSco()
            audioManager?.isBluetoothScoOn = true
        }
    }

    /**
     * Unlocks the toggle and stops SCO. A connected wired headset then keeps the speaker off with
     * the toggle locked again; otherwise the speaker is turned on.
     */
    private fun closeBuletoothSpeaker() {
        findViewById<LinearLayout>(R.id.ll_hand_over).isEnabled = true
        audioManager?.isBluetoothScoOn = false
        audioManager?.stopBluetoothSco()
        if(isHeadsetConnected()){
            closeHeadsetSpeaker()
        }else{
            openHeadsetSpeaker()
        }

    }

    // 没有蓝牙适配器的设备视为未连接
    private fun isBluetoothHeadsetConnected(): Boolean =
        2 == BluetoothAdapter.getDefaultAdapter()?.getProfileConnectionState(BluetoothHeadset.HEADSET)

    /**
     * From API 23 it scans output devices and counts only TYPE_WIRED_HEADSET. Older versions use
     * isWiredHeadsetOn. A null audioManager or an empty device list gives false.
     */
    fun isHeadsetConnected(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val devices =
                if (audioManager != null) audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS) else null
            if (devices == null || devices.size == 0) {
                return false
            }
            for (deviceInfo: AudioDeviceInfo in devices) {
                if (deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    return true
                }
            }
            return false
        }
        return if (audioManager != null) audioManager!!.isWiredHeadsetOn else false
    }


    /**
     * Does not call super, so this path never finishes the activity. It sends the call to the
     * background through showFloatWindow instead.
     */
    override fun onBackPressed() {
        // 小窗
        showFloatWindow()
    }

    /**
     * Raises the container of every member not shown full screen (the local one from
     * initMemberView) above its siblings, so the small view sits over the full-screen one.
     */
    fun bringToFront() {
        for (member in memberList) {
            if (!member.isFullScreen) {
                member.surfaceContainer.bringToFront()
            }
        }
    }

    internal fun addConferenceStream(stream: EMConferenceStream) {
        // The check runs under the activity's lock. Any incoming stream cancels the no-answer
        // timeout, even one matching no member. The first member whose imUserId equals the
        // stream's username gets the stream, a visible surface and a subscription tagged with its
        // index. Unmatched streams are not subscribed.
        synchronized(this) {
            closeDisposable(timeout)
            var index = -1
            //将邀请的对象对比显示列表中每个成员
            for (i in memberList.indices) {
                if (memberList[i].imUserId == stream.username) {
                    memberList[i].stream = stream
                    memberList[i].surface.visibility = View.VISIBLE
                    EaseConferenceClient.subscribe(
                        stream,
                        memberList[i].surface,
                        ConferenceStreamCallback(i, this, stream)
                    )
                    index = i
                    break
                }
            }
            if (index == 2) {
                closeDisposable(inviteTimeout)
            }
        }
    }

    /**
     * Marks the call as started, stops the ringtone, starts the clock and shows the speaker toggle
     * and voice panels.
     */
    internal fun startConference() {
        isStartConference = true
        VoicePlayer.getInstance().stop()
        timeHandler!!.startTime()
        findViewById<LinearLayout>(R.id.ll_hand_over).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_voice_display).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_voice_first).visibility = View.VISIBLE
    }

    /**
     * Consumes the back key-down event without passing it to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun subscribe(stream: EMConferenceStream, surfaceView: EMCallSurfaceView) {
        EMClient.getInstance().conferenceManager()
            .subscribe(stream, surfaceView, SubscribeCallback())
    }

    /**
     * From API 23 the overlay permission is required first. When it is missing, the settings page
     * for this package opens, and an exception such as no handler is only printed. Older versions
     * move straight to the background.
     */
    private fun showFloatWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this@ConferenceActivity)) {
                doShowFloatWindow()
            } else {
                try {
                    val intent =
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
                    startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } else {
            doShowFloatWindow()
        }
    }

    /**
     * With at least two members, the stream at index 1 (the local placeholder) is saved. Otherwise
     * a stream for the current user is built, carrying its audio and video off flags. With nonRoot
     * false, moveTaskToBack moves the task only when this activity is its root.
     */
    private fun doShowFloatWindow() {
        if (memberList.size > 1) {
            windowStream = memberList[1].stream
        } else {
            windowStream = EMConferenceStream().apply {
                username = EMClient.getInstance().currentUser
                isVideoOff = normalParam!!.isVideoOff
                isAudioOff = normalParam!!.isAudioOff
            }
        }
        moveTaskToBack(false)
    }

    /**
     * A successful result for request 1000 starts screen capture with the returned data on API 21
     * and above. A cancelled result finishes the screen only while no conference is held. Other
     * results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                1000 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ScreenCaptureManager.getInstance().start(resultCode, data!!)
                }
                else -> {
                }
            }
            Activity.RESULT_CANCELED -> if (conference == null) {
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * Ignored while a Bluetooth headset is connected, so SCO routing is left alone. State 1 turns
     * the speaker off and locks the toggle; 0 and any other value turn the speaker on and unlock
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHeadsetStateChanged(event: HeadsetStateEvent) {
        when (event.state) {
            0 -> { //当在线会议中道拔出有线耳机时
                if (!isBluetoothHeadsetConnected()) {
                    openHeadsetSpeaker()
                }
            }
            1 -> {
                if (!isBluetoothHeadsetConnected()) {
                    closeHeadsetSpeaker()
                }
            }
            else -> {
                if (!isBluetoothHeadsetConnected()) {
                    openHeadsetSpeaker()
                }
            }
        }
    }


    /**
     * Only states 0 and 2 act: 0 drops SCO and reroutes, 2 switches to the Bluetooth headset.
     * Other states change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBluetoothHeadsetStateChanged(event: BluetoothStateEvent) {
        when (event.state) {
            0 -> {
                closeBuletoothSpeaker()
            }
            1 -> {
            }
            2 -> {
                openBuletoothSpeaker()
            }
            3 -> {
            }
            else -> {
            }
        }
    }

    /**
     * Undoes everything onCreate registered, whether or not exitConference ran. It also leaves the
     * conference again, restores normal audio mode with the microphone unmuted and clears the
     * global calling flag.
     */
    override fun onDestroy() {
        super.onDestroy()
        MyAudioManager.abandonAudioFocus()
        closeDisposable(inviteTimeout)
        closeDisposable(timeout)
        timeHandler?.stopTime()
        PhoneStateManager.get(this).removeStateCallback(phoneStateCallback)
        stopAudioTalkingMonitor()
        JPushHelper.removeJPushMessageListener(jpListener)
        EventBus.getDefault().unregister(this@ConferenceActivity)
        unregisterReceiver(headsetReceiver)
        EMClient.getInstance().conferenceManager().exitConference(OnDestroyCallback())
        EMClient.getInstance().conferenceManager().removeConferenceListener(conferenceListener)
        audioManager!!.mode = AudioManager.MODE_NORMAL
        audioManager!!.isMicrophoneMute = false
        CallHelper.isCalling = false

        VoicePlayer.getInstance().stop()
    }

    /**
     * The presenter gets this activity as its root view so callbacks such as endCallPhone reach
     * it.
     */
    override fun initPresenter() {
        mPresenter = MessageActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun isShowLoading(): Boolean = false

    override fun keepStatusBarHeight(): Boolean = false


    /**
     * IMessageView callback that ends the call the same way as the clock limit.
     */
    override fun endCallPhone() {
        endConference()
    }

    /**
     * Stops the ringtone and stores the end time. It posts a "hungup" EventCall only when the peer
     * was flagged as a customer, then exits as non-busy, so the hang-up push still reports
     * timePassed.
     */
    internal fun endConference() {
        VoicePlayer.getInstance().stop()
        endTime = DateUtils.getCurTimeString()
        if (isCustomer != 0) {
            EventBus.getDefault().post(EventCall("hungup", 0))
        }
        exitConference(false)
    }


}
