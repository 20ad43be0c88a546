package com.ralritia.tcyh

import android.app.Activity
import android.content.Context
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocation
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.ralritia.basemodule.cache.CacheManager
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.utils.AreaHelper
import com.ralritia.basemodule.utils.Logger
import com.ralritia.provider.data.InquirySetting
import com.ralritia.tcyh.dialog.SwitchEnvrionmentDialog
import com.ralritia.tcyh.helper.AgreementHtmlHelper
import com.ralritia.tcyh.helper.AgreementPDFHelper
import com.ralritia.tcyh.helper.BankInfoHelper
import com.ralritia.tcyh.helper.EasyMobUserIdHelper
import com.ralritia.tcyh.helper.UpdateAppHelper
import com.ralritia.tcyh.main.easemob.CallHelper
import com.ralritia.tcyh.main.easemob.ChangeMessage
import com.ralritia.tcyh.main.easemob.CmdMessage
import com.ralritia.tcyh.main.easemob.DeliveredMessage
import com.ralritia.tcyh.main.easemob.HaveReadMessage
import com.ralritia.tcyh.main.easemob.LotteryTaskHelper
import com.ralritia.tcyh.main.easemob.RecallMessage
import com.ralritia.tcyh.main.easemob.ReceiveMessage
import com.ralritia.tcyh.util.ARouterHelper
import com.renbevan.easemob.EaseMobClient
import org.greenrobot.eventbus.EventBus

/**
 * The app's Application (named in the manifest): sets up the stored user and token, routing, the
 * IM client with the app-wide message listener, push and the helpers that fetch their files, and
 * holds the state screens share (assistant IM id, consultation settings, last location).
 */
open class TcMedicalApplication : BaseApplication() {

    private val TAG = "TcMedicalApplication"

    /**
     * IM id of the doctor's assistant ("<id>mc"); empty while the doctor has none.
     */
    var assistantImId: String = ""
        private set

    /**
     * Consultation settings being edited, shared by the settings list and its detail screens.
     */
    var inquirySetting: InquirySetting? = null

    var location: AMapLocation? = null
        private set

    /**
     * Started activities; none started means the app is in the background.
     */
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        SwitchEnvrionmentDialog.applyStored()
        initToken()
        initUserInfo()
        ARouterHelper.initHelper(this)
        JPushInterface.init(this)
        EaseMobClient.init(this)
        EaseMobClient.addMessageListener(messageListener)
        initAliOss()
        CacheManager.init()
        AreaHelper.init(this)
        UpdateAppHelper.init(this)
        AgreementHtmlHelper.init(this)
        AgreementPDFHelper.init(this)
        BankInfoHelper.init(this)
        registerActivityLifecycleCallbacks(foregroundCallbacks)
    }

    fun updateAssistantId(assistantId: String) {
        assistantImId = assistantId
    }

    fun updateLocation(bean: AMapLocation) {
        location = bean
    }

    /**
     * Logs the doctor into the IM service as "<id>mc", the id patients and the assistant send to.
     */
    fun loginEaseMob(context: Context, userId: String) {
        val imUserId = userId + EasyMobUserIdHelper.TO
        EaseMobClient.login(imUserId, imUserId, object : EMCallBack {
            override fun onSuccess() {
                Logger.d(TAG, "IM login $imUserId")
            }

            override fun onProgress(progress: Int, status: String) {}

            override fun onError(code: Int, message: String) {
                Logger.d(TAG, "IM login failed $code $message")
            }
        })
    }

    /**
     * Hands the IM events to the screens over EventBus. A "conference" CMD that carries a
     * conference id is a call invitation: it opens the invite screen in the foreground and rings
     * with a notification in the background.
     */
    private val messageListener = object : EMMessageListener {
        override fun onMessageReceived(messages: MutableList<EMMessage>) {
            for (message in messages) {
                if (!isActive) {
                    LotteryTaskHelper.handleBackgroundMessage(this@TcMedicalApplication, message)
                }
                EventBus.getDefault().post(ReceiveMessage(message))
            }
        }

        override fun onCmdMessageReceived(messages: MutableList<EMMessage>) {
            for (message in messages) {
                val body = message.body
                if (body is EMCmdMessageBody && body.action() == "conference" &&
                    message.ext()["conferenceId"] != null
                ) {
                    if (isActive) {
                        CallHelper.handleForegroundCall(this@TcMedicalApplication, message)
                    } else {
                        CallHelper.handleBackgroundCall(this@TcMedicalApplication, message)
                    }
                }
                EventBus.getDefault().post(CmdMessage(message))
            }
        }

        override fun onMessageRead(messages: MutableList<EMMessage>) {
            messages.forEach { EventBus.getDefault().post(HaveReadMessage(it)) }
        }

        override fun onMessageDelivered(messages: MutableList<EMMessage>) {
            messages.forEach { EventBus.getDefault().post(DeliveredMessage(it)) }
        }

        override fun onMessageRecalled(messages: MutableList<EMMessage>) {
            messages.forEach { EventBus.getDefault().post(RecallMessage(it)) }
        }

        override fun onMessageChanged(message: EMMessage, change: Any?) {
            EventBus.getDefault().post(ChangeMessage(message))
        }
    }

    private val foregroundCallbacks = object : ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // The first screen started while none was brings the app back: a call that rang in
            // the background opens now.
            if (startedActivities++ == 0) CallHelper.handleBackgroundOpenReceiveCall(this@TcMedicalApplication)
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
            if (startedActivities == 0) {
                isActive = false
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
