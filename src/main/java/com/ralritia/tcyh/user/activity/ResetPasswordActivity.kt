/*
 * Lets a user set a new password after SMS verification. show starts this screen with the SMS code
 * and phone number as extras, and onCreate reads them into fields. A text watcher checks the reset
 * button for trimmed lengths of 6 to 15. Tapping the checked button validates and hashes the
 * password, then sends the request through the presenter, whose forgetPassword callback opens
 * login.
 */
package com.ralritia.tcyh.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.ralritia.basemodule.ext.getTrimText
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.DBUtils
import com.ralritia.basemodule.utils.NumberUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.request.ForgetPasswordReq
import com.ralritia.tcyh.R
import com.ralritia.tcyh.user.presenter.UserLoginPresenter
import com.ralritia.tcyh.user.view.IUserLoginView
import kotlinx.android.synthetic.main.activity_reset_password.*

/**
 * 设置新密码
 */

class ResetPasswordActivity : BaseMvpActivity<UserLoginPresenter>(), IUserLoginView {
    private var smsCode: String? = null

    private var phoneNumber: String? = null

    override fun keepStatusBarHeight(): Boolean = false

    override fun setContentLayoutId(): Int = R.layout.activity_reset_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getStringExtra gives null for a missing key, and that null is passed into the request
        // unchanged.
        smsCode = intent.getStringExtra(KEY_SMS_CODE)
        phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER)
        initView()
    }

    override fun initPresenter() {
        mPresenter = UserLoginPresenter(this).apply {
            // Points the presenter at this activity so its results arrive in forgetPassword below.
            mRootView = this@ResetPasswordActivity
        }
    }

    override fun initView() {
        reset_toggle_password.singleClick {
            // Plain text is currently shown, so this branch masks it again. The cursor is then
            // moved to the end of the text in both branches.
            if (edit_password.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                reset_toggle_password.setImageResource(R.drawable.ic_btn_mima_close)
                edit_password.transformationMethod = PasswordTransformationMethod.getInstance()
                edit_password.setSelection(edit_password.text.toString().length)
            } else {
                reset_toggle_password.setImageResource(R.drawable.ic_btn_mima_open)
                edit_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                edit_password.setSelection(edit_password.text.toString().length)
            }
        }
        edit_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The eye icon appears only once the field holds non-blank text.
                reset_toggle_password.visibility = if (s.isNullOrBlank()) View.GONE else View.VISIBLE
                updateBtnState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        reset_btn.singleClick {
            // isChecked serves as the enabled flag set by updateBtnState, so taps are ignored
            // until the length rule passes.
            if (reset_btn.isChecked) {
                val trim = edit_password.text.toString().trim()
                // Length alone checks the button, so NumberUtils.checkPassword applies the full
                // rule; on failure the toast states the expected format.
                if (NumberUtils.checkPassword(trim)) {
                    // Only the HmacSHA256 of the trimmed password is sent. account and oldPwd are
                    // null, and the intent's phone and SMS code are used instead.
                    mPresenter.forgetPassword(
                        ForgetPasswordReq(
                            account = null, oldPwd = null,
                            newPwd = DBUtils.getHmacSHA256(edit_password.getTrimText()),
                            phone = phoneNumber,
                            smCode = smsCode,
                            validType = "0"
                        )
                    )
                }else{
                    ToastUtils.show("请输入6-15个字符，必须包含数字和字母")
                }
            }
        }
    }

    override fun updateViewForSMSCode() {
        super.updateViewForSMSCode()
    }

    override fun forgetPassword(type: String?) {
        // Any type other than "0", including null, is ignored and the screen stays open.
        when (type) {
            "0" -> startActivity(Intent(this, UserLoginActivity::class.java))
        }
    }

    private fun updateBtnState() {
        val trim = edit_password.text.toString().trim()
        // For example, " abc12 " trims to 5 characters and leaves the button unchecked, "abc123"
        // has 6 and checks it, and 16 characters uncheck it.
        reset_btn.isChecked = !(trim.isBlank() || trim.length < 6 || trim.length > 15)
    }

    companion object {
        private const val KEY_SMS_CODE = "KEY_SMS_CODE"
        private const val KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER"
        /**
         * The extra keys are private, so callers must use this method for onCreate to find the
         * values.
         */
        fun show(activity: Activity, smsCode: String?, phoneNumber: String?) {
            activity.startActivity(Intent(activity, ResetPasswordActivity::class.java).apply {
                putExtra(KEY_SMS_CODE, smsCode)
                putExtra(KEY_PHONE_NUMBER, phoneNumber)
            })
        }
    }
}
