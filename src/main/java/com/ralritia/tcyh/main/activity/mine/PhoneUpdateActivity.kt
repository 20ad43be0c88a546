/*
 * Lets the user replace the account phone number: it shows the masked old number, takes a new
 * number and an SMS code, and sends both through MineActivityPresenter. Text watchers on the two
 * fields call updateRightButtonStatus, which sets the checked state of the title's right button
 * and the selected state of the send-code view, and both click handlers check those states before
 * calling the presenter. When the presenter reports that a code was sent, updateViewForSMSCode
 * starts a countdown on the send-code view. A successful update sends the user to login, and
 * onDestroy cancels the countdown.
 */
package com.ralritia.tcyh.main.activity.mine

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.CommonUtils
import com.ralritia.basemodule.utils.MyCountTimer
import com.ralritia.basemodule.utils.NumberUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.request.CardInfoReq
import com.ralritia.provider.data.request.PhoneUpdateReq
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.JumpActivityHelper
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView

/**
 * 修改手机号
 */
class PhoneUpdateActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {

    override fun setContentLayoutId() = R.layout.activity_phone_update

    /**
     * Read lazily from the launching intent's "oldPhone" extra, then used both for the masked
     * display and to reject an unchanged number.
     */
    private val oldPhone by lazy {
        intent.getStringExtra("oldPhone")
    }

    private val userInfo: PeopleInfoEntity by lazy {
        (application as BaseApplication).mUserInfoRes
    }

    /**
     * Stays null until a code is requested, so onDestroy must handle both cases.
     */
    private var countTimer: MyCountTimer? = null

    override fun initView() {
        setTitleText("更换手机号")
        setRightTitleClick(R.string.title_right_update_phone, View.OnClickListener {
            val finish: CheckedTextView = findViewById(R.id.right_title)
            // Only updateRightButtonStatus sets this checked state, so taps do nothing until the
            // code has at least four characters and the new number passes checkPhoneReg.
            if (!finish.isChecked) return@OnClickListener
            mPresenter.updTel(
                PhoneUpdateReq(
                    findViewById<EditText>(R.id.phone_code).text.toString().trim(),
                    findViewById<EditText>(R.id.new_phone).text.toString().trim()
                )
            )
        })
        findViewById<TextView>(R.id.update_send_code).singleClick {
            // The view is selected only while its text equals the achieve_captcha string and the
            // number is valid, so any other text makes taps do nothing.
            if (!findViewById<TextView>(R.id.update_send_code).isSelected) {
                return@singleClick
            }
            // A zero result means the trimmed new number exactly equals the old one, so no code is
            // requested.
            if (findViewById<EditText>(R.id.new_phone).text.toString()
                    .trim().compareTo(oldPhone) == 0
            ) {
                ToastUtils.show("新手机号与旧手机号不能一致")
                return@singleClick
            }
            val body = CardInfoReq().apply {
                idNo = userInfo.idCard
                name = userInfo.name
                phone = findViewById<EditText>(R.id.new_phone).text.toString().trim()
            }
            mPresenter.sendEditPhoneCode(findViewById<EditText>(R.id.new_phone).text.toString().trim())
        }
        // The old number is shown only in the form CommonUtils.getHidePhone returns.
        findViewById<TextView>(R.id.old_phone).text = CommonUtils.getHidePhone(oldPhone)
        findViewById<EditText>(R.id.phone_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Both watchers re-evaluate the two button states after every edit of either field.
            override fun afterTextChanged(s: Editable?) {
                updateRightButtonStatus()
            }
        })
        findViewById<EditText>(R.id.new_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateRightButtonStatus()
            }

        })
    }

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun updatePhoneSuccess() {
        ToastUtils.show("更新成功,请重新登录")
        JumpActivityHelper.jumpToLoginActivity(this)
    }

    /**
     * The countdown lasts 60 * 1000 = 60000 ms and ticks every 1000 ms, giving 60 ticks, and it
     * drives the send-code view.
     */
    override fun updateViewForSMSCode() {
        countTimer = MyCountTimer(findViewById<TextView>(R.id.update_send_code),
            60 * 1000, 1000)
        countTimer?.start()
    }

    override fun onDestroy() {
        // The countdown is stopped and dropped here so it does not keep running after the activity
        // is gone.
        countTimer?.cancel()
        countTimer = null
        super.onDestroy()
    }

    fun updateRightButtonStatus() {
        // For example, code "1234" with a valid number checks the button, while code "123" leaves
        // it unchecked whatever the number is.
        findViewById<CheckedTextView>(R.id.right_title).isChecked =
            findViewById<EditText>(R.id.phone_code).length() >= 4
                    && NumberUtils.checkPhoneReg(findViewById<EditText>(R.id.new_phone).text.toString().trim())

        // If the text differs from achieve_captcha, this is false whatever number was entered;
        // otherwise the phone check decides.
        findViewById<TextView>(R.id.update_send_code).isSelected =
            if (findViewById<TextView>(R.id.update_send_code).text.toString() == getString(R.string.achieve_captcha)
            ) NumberUtils.checkPhoneReg(findViewById<EditText>(R.id.new_phone).text.toString().trim()
            ) else false
    }

    override fun onErrorMessage(code: Int, errorMessage: String) {
        ToastUtils.show(errorMessage)
    }

    override fun authen(params: Boolean?) {
    }
}
