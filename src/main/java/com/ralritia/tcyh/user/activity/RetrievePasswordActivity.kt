/*
 * Lets the user request a verification code for a phone number, then go on to the password reset
 * screen with that code and number. The phone field's watcher shows or hides the clear button and
 * enables the send button only for numbers that pass NumberUtils.checkPhoneReg. The send button
 * asks the presenter for a code with type "3". The presenter's forgetPassword callback records the
 * number and starts a 60-second countdown that hides the send button. btn_next is marked checked,
 * and so opens ResetPasswordActivity, only while the recorded number still matches the field and
 * at least six code characters are typed. The countdown is disposed in onDestroy.
 */
package com.ralritia.tcyh.user.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.ralritia.basemodule.ext.getTrimText
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.NumberUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.request.ForgetPasswordReq
import com.ralritia.tcyh.R
import com.ralritia.tcyh.user.presenter.UserLoginPresenter
import com.ralritia.tcyh.user.view.IUserLoginView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_retrieve_password.*

import java.util.concurrent.TimeUnit

class RetrievePasswordActivity : BaseMvpActivity<UserLoginPresenter>(), IUserLoginView {

    override fun keepStatusBarHeight(): Boolean {
        return false
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_retrieve_password
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        // Disposing stops the countdown so its callbacks no longer write to the views of a
        // destroyed activity.
        timer?.dispose()
        timer = null
        super.onDestroy()
    }

    override fun initPresenter() {
        mPresenter = UserLoginPresenter(this)
        mPresenter.mRootView = this
    }

    override fun initView() {
        btn_send_code.visibility = View.VISIBLE
        tv_count_down.visibility = View.GONE


        forget_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    forget_delete_phone.visibility = View.GONE
                } else {
                    forget_delete_phone.visibility = View.VISIBLE
                }
                // The send button stays disabled until the trimmed text passes the phone check.
                btn_send_code.isEnabled = NumberUtils.checkPhoneReg(forget_phone.text.toString().trim())
                // Editing the phone re-evaluates the next button, so changing the number after a
                // code was sent unchecks it.
                updateBtnState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        forget_delete_phone.singleClick {
            forget_phone.text.clear()
        }
        input_verification_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    btn_delete_code.visibility = View.GONE
                } else {
                    btn_delete_code.visibility = View.GONE
                }
                updateBtnState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        btn_send_code.singleClick {
            // Only the phone and the type "3" are filled in; forgetPassword below acts only on
            // that same type.
            mPresenter.forgetPassword(ForgetPasswordReq(null, null, null, forget_phone.text.toString().trim(), null, "3"))
        }
        btn_next.singleClick {
            // isChecked works as the gate here and is set only by updateBtnState.
            if (btn_next.isChecked) {
                ResetPasswordActivity.show(this, input_verification_code.getTrimText(), phoneNumber)
            }
        }
    }

    /**
     * Stays null until a type "3" request comes back; it then holds the number that the code was
     * requested for.
     */
    private var phoneNumber: String? = null
    /**
     * Subscription of the running countdown, kept so it can be replaced or disposed.
     */
    private var timer: Disposable? = null

    override fun forgetPassword(type: String?) {
        if (type == "3") {
            // Read from the field when the callback arrives, not when the button was clicked.
            phoneNumber = forget_phone.text.toString().trim()
            startTimer()
        }
    }

    // 60-second countdown before the code can be sent again
    private fun startTimer() {
        // Disposing any earlier countdown keeps two timers from writing to the same label.
        timer?.dispose()
        // Emits 0 through 59, the first at once and then one per second, then completes.
        timer = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // The label counts down from "60s" (it = 0) to "1s" (it = 59).
                    tv_count_down.text = "${(60 - it)}s"
                }
                .doOnComplete {
                    tv_count_down.visibility = View.GONE
                    btn_send_code.visibility = View.VISIBLE
                }.subscribe()
        tv_count_down.visibility = View.VISIBLE
        btn_send_code.visibility = View.GONE
    }

    private fun updateBtnState() {
        // Example: code sent to 13800000000, field unchanged, code "123456" gives checked; code
        // "12345" or an edited number gives unchecked.
        btn_next.isChecked = phoneNumber != null && phoneNumber == forget_phone.text.toString().trim() && input_verification_code.text.toString().trim().length >= 6
    }
}
