/*
 * Runs the login screen, with one mode for phone plus SMS code and one for phone plus password,
 * and reports outcomes to analytics. toggleWithLoginType shows the field group for loginType and
 * rebinds its listeners. Each text change calls updateBtnStatus, which enables or disables the
 * login and send-code buttons. Button clicks build a CheckCaptchaReq for UserLoginPresenter, which
 * answers through updateViewForSMSCode, loginSuccess or loginFail. onResume skips the screen for a
 * stored user who has finished registration; otherwise it clears the session and shows the update
 * dialog once.
 */
package com.ralritia.tcyh.user.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.ToastUtils
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.getTrimText
import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.DBUtils
import com.ralritia.basemodule.utils.MyCountTimer
import com.ralritia.basemodule.utils.NumberUtils
import com.ralritia.basemodule.utils.PreUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.constant.ZGEvent
import com.ralritia.provider.data.request.CheckCaptchaReq
import com.ralritia.tcyh.CommonWebActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.helper.AgreementHtmlHelper
import com.ralritia.tcyh.helper.JumpActivityHelper
import com.ralritia.tcyh.helper.UpdateAppHelper
import com.renbevan.easemob.EaseMobClient
import com.ralritia.tcyh.push.JPushNoticeHelper
import com.ralritia.tcyh.user.presenter.UserLoginPresenter
import com.ralritia.tcyh.user.view.IUserLoginView
import com.ralritia.tcyh.util.DateUtils
import com.ralritia.tcyh.util.JPMessageParser
import com.zhuge.analysis.stat.ZhugeSDK

import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * @description 用户登录模块
 */
class UserLoginActivity : BaseMvpActivity<UserLoginPresenter>(), IUserLoginView {

    /**
     * Read by both toggleWithLoginType and updateBtnStatus to pick which field group to show and
     * validate, so change it only through the toggle buttons, which re-run toggleWithLoginType
     * right after.
     */
    private var loginType = 0 //0-验证码，1-密码

    /**
     * Lazy, so PreUtils is read once, on first access, and later changes to the preference are not
     * seen by this activity.
     */
    val userProtocolVersion by lazy {
        PreUtils.userProtocolVersion
    }

    val privacyProtocolVersion by lazy {
        PreUtils.privacyProtocolVersion
    }

    /**
     * Resolved once, on first access, from the application object; onResume checks this same
     * reference on every resume.
     */
    val userInfo :PeopleInfoEntity by lazy {
        (application as TcMedicalApplication).mUserInfoRes
    }
    /**
     * Starts a countdown on the send-code label: 60,000 ms in total with a tick every 1,000 ms,
     * which is 60 ticks.
     */
    override fun updateViewForSMSCode() {
        MyCountTimer(findViewById<TextView>(R.id.login_send_code), 60_000, 1_000).start()
    }

    /**
     * The user counts as "old" when step is 4 or examine is 3, and that same test decides between
     * main screen and information input below. Example: step 2, examine 1 gives "新用户" and opens
     * UserInformationInputActivity.
     */
    override fun loginSuccess(userInfo: PeopleInfoEntity) {
        // 登录成功，更新用户信息
        ZhugeSDK.getInstance().identify(applicationContext, userInfo.id.toString(), JSONObject())
        val prop = JSONObject()
        prop.put(ZGEvent.login_result, "成功")
        prop.put(ZGEvent.login_type, if (userInfo.step==4||userInfo.examine==3) "老用户" else "新用户")
        prop.put(ZGEvent.login_time, DateUtils.getCurTimeString())
        prop.put(ZGEvent.login_phone, userInfo.phone)
        prop.put(ZGEvent.login_name, userInfo.name)
        // Any identity other than 1 or 2, including 0 or unknown codes, is reported as the third
        // role.
        val text = when(userInfo.identity) {
            1 -> "医生"
            2 -> "护士"
            else -> "药师"
        }
        prop.put(ZGEvent.login_role, text)
        ZGEvent.track(this, ZGEvent.login_event, prop)
        (application as TcMedicalApplication).loginEaseMob(this, userInfo.id.toString())
        // User info is stored before navigation, so the next screen can read it.
        UserInfoHelper.updateUserInfo(userInfo, this, true)
        if (userInfo.step!=4&&userInfo.examine!=3) {//是新用户，跳转到信息录入页面
            val intent = Intent(this, UserInformationInputActivity::class.java)
            // Step 3 is passed on as 2, so the input screen reopens one step earlier; steps 0 to 2
            // pass through unchanged.
            if (userInfo.step==3){
                userInfo.step=2
            }
            intent.putExtra("step", userInfo.step)
            startActivity(intent)
        }else{
            JumpActivityHelper.jumpToMainActivity(this)
        }
    }

    /**
     * Maps errorType to an analytics reason: 1 is code error, 2 is password error, and any other
     * value, including 0, is reported as a network error.
     */
    override fun loginFail(errorType: Int) {
        val prop = JSONObject()
        prop.put(ZGEvent.login_result, "失败")
        val reason = when(errorType){
            1-> "验证码错误"
            2-> "密码错误"
            else -> {"网络错误"}
        }
        prop.put(ZGEvent.login_reason,reason)
        ZGEvent.track(this, ZGEvent.login_event,prop)
    }
    override fun onResume() {
        super.onResume()
        // Skips login when a stored id is non-zero and either step is above 3 or examine is 3.
        // Note this uses step>3, while loginSuccess tests step==4. In every other case the token
        // is cleared and the chat client logs out, so no stale session survives.
        if ((userInfo.id!=0L&&userInfo.step>3)||(userInfo.id!=0L&&userInfo.examine==3)) {
            (application as TcMedicalApplication).loginEaseMob(this, userInfo.id.toString())
            JumpActivityHelper.jumpToMainActivity(this)
            handleJPushOffline()
        }else{
            (application as BaseApplication).clearToken()
            EaseMobClient.logout(this, null)
            // initDialog makes sure the update dialog is set up only on the first resume that
            // reaches this branch, not on every resume.
            if (!initDialog){
                UpdateAppHelper.initDialog(this, supportFragmentManager)
                initDialog = true
            }
        }

    }

    /**
     * 处理离线推送
     */
    private fun handleJPushOffline(){
        // 判断是否有离线广播
        val extraJson = intent.getStringExtra("JMessageExtra")
        // Runs only for a non-empty extra. Parse or handling errors are caught and printed, so a
        // bad payload cannot stop the jump to the main screen.
        if (extraJson != null && extraJson.isNotEmpty()) {
            try {
                val offlineMessage = JPMessageParser.parseOfflineMessage(extraJson)
                JPushNoticeHelper.handleNotifyOpen(this,
                    offlineMessage.jpType, offlineMessage.obj, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    /**
     * Set once the update dialog has been initialised and never reset, so it lives as long as this
     * activity instance.
     */
    var initDialog = false

    override fun initPresenter() {
        // Links the presenter back to this view, so its callbacks (loginSuccess, loginFail,
        // updateViewForSMSCode) reach this activity.
        mPresenter = UserLoginPresenter(this)
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId(): Int {
        // The theme is set here, before the returned layout is used, so the layout is drawn with
        // AppTheme.
        setTheme(R.style.AppTheme)
        return R.layout.activity_user_login
    }
    override fun initView() {
        toggleWithLoginType()
        findViewById<TextView>(R.id.login_service).singleClick {
            CommonWebActivity.startWebActivity(this, AgreementHtmlHelper.serviceAgreementLocal)
        }
        findViewById<TextView>(R.id.login_private).singleClick {
            CommonWebActivity.startWebActivity(this, AgreementHtmlHelper.privacyAgreementLocal)
        }
        // The switcher works as the agreement checkbox: each click flips between child 0 and child
        // 1. The login handlers refuse to proceed while child 0 is showing.
        findViewById<ViewSwitcher>(R.id.viewswitch).onClick {
            if (findViewById<ViewSwitcher>(R.id.viewswitch).displayedChild==0){
                findViewById<ViewSwitcher>(R.id.viewswitch).showNext()
            }else{
                findViewById<ViewSwitcher>(R.id.viewswitch).showPrevious()
            }
        }
        // The text next to the switcher forwards its click, so tapping the label toggles agreement
        // as well.
        findViewById<TextView>(R.id.tv_login).onClick {
            findViewById<ViewSwitcher>(R.id.viewswitch).performClick()

        }

    }


    /**
     * 视图内容与登录类型保持一致
     */
    private fun toggleWithLoginType(){
        // Each call clears both fields of the chosen mode, attaches new TextWatchers and replaces
        // the click handlers, then refreshes button state at the end.
        if(loginType==0){
            findViewById<LinearLayout>(R.id.ll_phone_1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_verification_code).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_phone_2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_password).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.btn_toggle).text = "密码登录"
            findViewById<AppCompatTextView>(R.id.btn_forget).visibility = View.GONE
            findViewById<TextView>(R.id.login_send_code).singleClick {
                // isSelected acts as the enable flag for sending a code, and updateBtnStatus sets
                // it. A tap while unselected does nothing.
                if (!findViewById<TextView>(R.id.login_send_code).isSelected){
                    return@singleClick
                }
                val phone = findViewById<EditText>(R.id.login_phone).text.toString()
                // The code request uses the raw phone text, while the login request below trims
                // it. This request differs from code login only in the missing captcha and the
                // last argument, "3" against "0".
                mPresenter.loginOrSendSMS(
                    CheckCaptchaReq(null, "mc", null, null, null, phone, null, "3")
                )
            }
            findViewById<EditText>(R.id.login_phone).setText("")
            findViewById<EditText>(R.id.login_phone).addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable) {
                    updateBtnStatus()
                }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
            findViewById<EditText>(R.id.login_sms_code).setText("")
            findViewById<EditText>(R.id.login_sms_code).addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable) {
                    updateBtnStatus()
                }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
            findViewById<CheckedTextView>(R.id.login_btn).singleClick {
                // isChecked is the enable flag, and updateBtnStatus keeps it current. After that,
                // login also needs the agreement switcher to be off child 0; otherwise a toast is
                // shown.
                if (!findViewById<CheckedTextView>(R.id.login_btn).isChecked){
                    return@singleClick
                }
                if (findViewById<ViewSwitcher>(R.id.viewswitch).displayedChild==0){
                    ToastUtils.showShort("请勾选同意康康医护《隐私政策》与《服务协议》")
                    return@singleClick
                }
                ZGEvent.track(this, ZGEvent.login_click_event)
                val captcha = findViewById<EditText>(R.id.login_sms_code).getTrimText()
                val phone = findViewById<EditText>(R.id.login_phone).getTrimText()
                mPresenter.loginOrSendSMS(
                    CheckCaptchaReq(null, "mc", null, null, captcha, phone, null, "0")
                )
            }
            findViewById<ImageView>(R.id.login_delete_code).singleClick {
                findViewById<EditText>(R.id.login_sms_code).text.clear()
            }

            findViewById<ImageView>(R.id.login_delete_phone).singleClick {
                findViewById<EditText>(R.id.login_phone).text.clear()
            }
            findViewById<AppCompatTextView>(R.id.btn_toggle).singleClick {
                findViewById<AppCompatTextView>(R.id.btn_toggle).text = "验证码登录"
                loginType = 1
                toggleWithLoginType()
            }
        }else{
            findViewById<LinearLayout>(R.id.ll_phone_1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_verification_code).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_phone_2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_password).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.btn_toggle).text = "验证码登录"
            findViewById<AppCompatTextView>(R.id.btn_forget).visibility = View.VISIBLE
            findViewById<EditText>(R.id.login_phone2).setText("")
            findViewById<EditText>(R.id.login_phone2).addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable) {
                    updateBtnStatus()
                }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
            findViewById<EditText>(R.id.login_password).setText("")
            findViewById<EditText>(R.id.login_password).addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }
                override fun afterTextChanged(s: Editable) {
                    updateBtnStatus()
                }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
            findViewById<CheckedTextView>(R.id.login_btn).singleClick {
                if (!findViewById<CheckedTextView>(R.id.login_btn).isChecked){
                    return@singleClick
                }
                if (findViewById<ViewSwitcher>(R.id.viewswitch).displayedChild==0){
                    ToastUtils.showShort("请勾选同意康康医护《隐私政策》与《服务协议》")
                    return@singleClick
                }
                ZGEvent.track(this, ZGEvent.login_click_event)
                // The request carries the DBUtils.getHmacSHA256 result of the trimmed password,
                // not the raw field text. The last argument "1" sets it apart from code login's
                // "0".
                val pwd = DBUtils.getHmacSHA256(findViewById<EditText>(R.id.login_password).getTrimText())
                val phone = findViewById<EditText>(R.id.login_phone2).getTrimText()
                mPresenter.loginOrSendSMS(
                    CheckCaptchaReq(null, "mc", null, pwd, null, phone, null, "1")
                )
            }
            findViewById<ImageView>(R.id.login_delete_phone2).singleClick {
                findViewById<EditText>(R.id.login_phone2).text.clear()
            }
            findViewById<ImageView>(R.id.login_delete_password).singleClick {
                findViewById<EditText>(R.id.login_password).text.clear()
            }
            findViewById<AppCompatTextView>(R.id.btn_toggle).singleClick {
                findViewById<AppCompatTextView>(R.id.btn_toggle).text = "密码登陆"
                loginType = 0
                toggleWithLoginType()
            }
            // The forgot-password entry is shown and bound only in password mode.
            findViewById<AppCompatTextView>(R.id.btn_forget).singleClick {
                startActivity<RetrievePasswordActivity>()
            }
        }
        updateBtnStatus()
    }

    /**
     * 使按钮可以归正颜色
     */
    fun updateBtnStatus(){
        // Code mode: login is enabled when the code has at least 4 characters (untrimmed) and the
        // trimmed phone passes checkPhoneReg. For example, code "123" with a valid phone stays
        // disabled, and "1234" enables it.
        if(loginType ==0){
            findViewById<CheckedTextView>(R.id.login_btn).isChecked =
                findViewById<EditText>(
                    R.id.login_sms_code
                ).text.length>=4&&
                        NumberUtils.checkPhoneReg(
                            findViewById<EditText>(
                                R.id.login_phone
                            ).text.toString().trim()
                        )
            if(findViewById<EditText>(R.id.login_sms_code).text.isNullOrBlank()){
                findViewById<ImageView>(R.id.login_delete_code).visibility = View.GONE
            }else{
                findViewById<ImageView>(R.id.login_delete_code).visibility = View.VISIBLE
            }
            if(findViewById<EditText>(R.id.login_phone).text.isNullOrBlank()){
                findViewById<ImageView>(R.id.login_delete_phone).visibility = View.GONE
                findViewById<TextView>(R.id.login_send_code).isSelected = false
            }else{
                findViewById<ImageView>(R.id.login_delete_phone).visibility = View.VISIBLE
                // Send-code is enabled only when the label text equals R.string.achieve_captcha
                // and the phone is valid. While the label shows any other text, such as a
                // countdown, it stays disabled.
                findViewById<TextView>(R.id.login_send_code).isSelected =
                    findViewById<TextView>(R.id.login_send_code).text.toString()==getString(R.string.achieve_captcha)&&
                            NumberUtils.checkPhoneReg(findViewById<EditText>(R.id.login_phone).text.toString().trim())
            }
        }else{
            // Password mode: login is enabled when the trimmed phone passes checkPhoneReg and the
            // trimmed password is not blank. A password of only spaces keeps it disabled.
            findViewById<CheckedTextView>(R.id.login_btn).isChecked =
                NumberUtils.checkPhoneReg(
                    findViewById<EditText>(
                        R.id.login_phone2
                    ).text.toString().trim()
                )&&
                        findViewById<EditText>(
                            R.id.login_password
                        ).text.toString().trim().isNotBlank()
            if(findViewById<EditText>(R.id.login_phone2).text.isNullOrBlank()){
                findViewById<ImageView>(R.id.login_delete_phone2).visibility = View.GONE
            }else{
                findViewById<ImageView>(R.id.login_delete_phone2).visibility = View.VISIBLE
            }
            if(findViewById<EditText>(R.id.login_password).text.isNullOrBlank()){
                findViewById<ImageView>(R.id.login_delete_password).visibility = View.GONE
            }else{
                findViewById<ImageView>(R.id.login_delete_password).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only delegates to the interface default and adds no behaviour of its own.
     */
    override fun forgetPassword(msg: String?) {
        super.forgetPassword(msg)
        return
    }

    /**
     * Returns false to the base activity's status-bar-height option for this screen.
     */
    override fun keepStatusBarHeight(): Boolean {
        return false
    }
}
