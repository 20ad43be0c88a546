/*
 * Confirms a bank card bind whose details arrive as the "bindBankInfo" Parcelable extra, asking
 * only for the reserved phone and an SMS code before calling bindBankCard on
 * MineActivityPresenter. Checks are wired once in initView through InputEditTextCheckHelper, and
 * their pass state is mirrored onto the confirm button's selected state. The code is requested
 * through sendCaptcha, and updateViewForSMSCode starts the resend countdown. On success it returns
 * RESULT_OK to its caller and finishes.
 */
package com.ralritia.tcyh.main.activity.mine

import android.widget.EditText
import android.widget.TextView
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.MyCountTimer
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.BindBankInfo
import com.ralritia.provider.data.response.BindBankCodeRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.InputEditTextCheckHelper
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView

/**
 * 确认信息
 */
class BankCardAddSureActivity() : BaseMvpActivity<MineActivityPresenter>(), IMineView {

    override fun setContentLayoutId(): Int = R.layout.activity_bank_card_add_sure
    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun initView() {
        setTitleText("新增银行卡")
        // Unlike the add screen, the checks are registered once here rather than on every resume;
        // the phone needs at least 11 and the code at least 6 per the helper arguments.
        InputEditTextCheckHelper.getNewHelper()
            .addView(
                findViewById<EditText>(R.id.bank_card_phone), "请输入手机号", 11, "手机号至少11位",
                findViewById<TextView>(R.id.bank_card_send_code)
            )
            .addView(findViewById<EditText>(R.id.bank_card_code), "请输入验证码", 6, "请输入正确的验证码")
            .setCheckChangeListener(object : InputEditTextCheckHelper.CheckDataInterface {
                override fun checkNull(b: Boolean) {
                    findViewById<TextView>(R.id.bank_card_add_sure).isSelected = b
                }
            })
            .setCheckSubmitListener(findViewById(R.id.bank_card_add_sure), object : InputEditTextCheckHelper.CheckDataInterface {
                override fun checkNull(b: Boolean) {
                    if (!b) return
                    // The phone and code typed here overwrite whatever the incoming BindBankInfo
                    // carried before it is submitted.
                    val bindBankInfo = intent.getParcelableExtra<BindBankInfo>("bindBankInfo")
                    bindBankInfo.reservedCall = findViewById<EditText>(R.id.bank_card_phone).text.toString()
                    bindBankInfo.smsCode = findViewById<EditText>(R.id.bank_card_code).text.toString()
                    mPresenter.bindBankCard(bindBankInfo)
                }
            })
        findViewById<TextView>(R.id.bank_card_send_code).singleClick {
            if (!findViewById<TextView>(R.id.bank_card_send_code).isSelected) return@singleClick
            findViewById<EditText>(R.id.bank_card_code).requestFocus()
            // Uses the general captcha request with type 7 rather than sendBindBankCode on the
            // presenter.
            mPresenter.sendCaptcha(
                findViewById<EditText>(R.id.bank_card_phone).text.toString(),
                7
            )
        }
    }

    override fun sendBindBankCode(info: BindBankCodeRes) {
        // Only defers to the interface's default; the countdown on this screen is started from
        // updateViewForSMSCode instead.
        super.sendBindBankCode(info)
    }

    override fun updateViewForSMSCode() {
        MyCountTimer(
            findViewById<TextView>(R.id.bank_card_send_code),
            60000L,
            1000L,
            R.string.achieve_captcha1
        ).start()
    }

    override fun success() {
        ToastUtils.show("添加成功")
        // RESULT_OK tells a caller that started this screen for result that the card was bound.
        setResult(RESULT_OK)
        finish()
    }
}
