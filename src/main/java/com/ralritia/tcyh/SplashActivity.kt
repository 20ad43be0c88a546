/*
 * Holds the launch screen until the user has accepted the privacy terms, then moves on to
 * UserLoginActivity. Each onResume posts message 1 to handler with a 1000 ms delay, and onPause
 * removes it, so leaving early cancels the move. When the message fires, the "user_privacy" flag
 * in SharedPreferences decides the path. If it is set, any push payload is copied into intent1,
 * the login screen starts and this screen finishes. If it is not, LoginAgreementDialog is shown.
 * Agreeing saves the flag, posts on LiveDataBus and continues the same way. Dismissing opens
 * SecurityDialog, which either reopens the agreement dialog or finishes.
 */
package com.ralritia.tcyh

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.utils.Logger
import com.ralritia.provider.constant.ZGEvent
import com.ralritia.tcyh.dialog.LoginAgreementDialog
import com.ralritia.tcyh.dialog.SecurityDialog
import com.ralritia.tcyh.user.activity.UserLoginActivity
import com.ralritia.tcyh.util.LiveDataBus

class SplashActivity : AppCompatActivity() {
    private val TAG: String = javaClass.simpleName
    /**
     * Built on the first message that finds no consent and then kept, so later messages add no
     * second copy and SecurityDialog can show it again.
     */
    var mTipDialog: LoginAgreementDialog? = null
    /**
     * Set first thing in onCreate; while it is 0, trackEvent falls back to 1000 ms.
     */
    private var startTime:Long = 0

    /**
     * The one navigation intent; handleJPushOffline adds the push payload to it before it is
     * started.
     */
    val intent1: Intent by lazy { Intent(this@SplashActivity, UserLoginActivity::class.java) }
    /**
     * Lets trackEvent run only on the first onResume of this instance.
     */
    var mIsFirstIn = true
    /**
     * The callback returns false, so Handler still goes on to its own handleMessage.
     */
    private val handler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == 1) {
            // The same file and key that trackEvent reads. The default false means a fresh install
            // gets the agreement dialog.
            val sharedPreferences = getSharedPreferences("user_privacy", Context.MODE_PRIVATE)
            val isAgreePrivacy = sharedPreferences.getBoolean("user_privacy", false)
            //启动APP跳转页面
            if (isAgreePrivacy) {
                handleJPushOffline()
                startActivity(intent1)
                finish()
            } else {
                if (mTipDialog == null) {
                    mTipDialog = LoginAgreementDialog.newInstance(object : LoginAgreementDialog.OnClickListener {
                        override fun onAgree() {
                            // LiveDataBus observers of this key are told before the flag is saved
                            // and the screen changes.
                            LiveDataBus.get().with(LiveDataBus.KEY_AGREE_PRIVACY_AGREEMENT).value = "agree"
                            sharedPreferences.edit().putBoolean("user_privacy", true).apply()
                            handleJPushOffline()
                            startActivity(intent1)
                            finish()
                        }

                        override fun onDismiss() {
                            SecurityDialog(object : SecurityDialog.OnClickListener {
                                override fun onDismiss() {
                                    finish()
                                }

                                override fun onAgree() {
                                    // Shows the same LoginAgreementDialog instance again, so the
                                    // user gets the choice once more.
                                    mTipDialog?.show(supportFragmentManager, "Agreement")
                                }
                            }).run {
                                showDialog(supportFragmentManager, "security")
                            }
                        }
                    })
                    mTipDialog?.let {
                        // commitAllowingStateLoss lets the add go through even if state was saved
                        // during the 1000 ms delay.
                        supportFragmentManager.beginTransaction().add(it, "Agreement").commitAllowingStateLoss()
                    }
                }
            }
        }
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        startTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // 不是任务栈根部且由桌面图标启动时，直接关闭
        if (!isTaskRoot) {
            val action: String? = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //从推送通知进入时标记推送入口
        if (intent.getBooleanExtra("isPush", false)) {
            ZGEvent.isPush = true
        }
        // Removing first keeps at most one message pending, so each resume restarts the 1000 ms
        // wait instead of stacking messages.
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 1000)
        BaseApplication.app.flag = BaseApplication.app.LAUNCHED
        if (mIsFirstIn) {
            mIsFirstIn = false
            // If isActive is false on the first resume, no event is sent for this instance,
            // because mIsFirstIn is already cleared.
            if ((application as BaseApplication).isActive) {
                trackEvent()
            }
        }
    }

    override fun onPause() {
        handler.removeMessages(1)
        super.onPause()
    }

    private fun trackEvent() {
        var diff = 1000L
        // Example: onCreate at time t and the first resume at t+350 ms give a diff of 350.
        if (startTime > 0){
            diff = System.currentTimeMillis() - startTime
        }
        val sharedPreferences = getSharedPreferences("user_privacy", Context.MODE_PRIVATE)
        val isAgreePrivacy = sharedPreferences.getBoolean("user_privacy", false)
        // Only users who had already agreed are reported; agreeing later in the dialog does not
        // send this event.
        if (isAgreePrivacy) {
            ZGEvent.intoApp(this, false, diff, "official")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the flag is set. getIntent still returns the original intent, so handleJPushOffline
        // reads that one.
        if (intent != null && intent.getBooleanExtra("isPush", false)) {
            ZGEvent.isPush = true
        }
    }

    /**
     * 获取推送消息并传递给下个页面
     */
    fun handleJPushOffline() {
        Logger.d(TAG, "用户点击打开了通知")
        var msg: String? = null
        if (intent.data != null) {
            msg = intent.data.toString()
        }
        // URI data takes precedence. The JMessageExtra extra is read only when there is no data.
        if (TextUtils.isEmpty(msg)) {
            if (intent.extras != null) {
                msg = intent.extras?.getString("JMessageExtra")
            }
        }
        Logger.d(TAG, "msg content is $msg")
        // With no payload, intent1 is started without the extra.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        // Must run before startActivity(intent1), as both callers do, for the extra to reach
        // UserLoginActivity.
        intent1.putExtra("JMessageExtra", msg)
    }

}
