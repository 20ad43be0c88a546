/*
 * Collects the details for binding a new bank card and submits them through MineActivityPresenter,
 * which reports back through the IMineView callbacks implemented here. The bank name comes from a
 * selection screen started for result, the holder name from the application's user info, and the
 * other fields are typed in. Field checks are registered with InputEditTextCheckHelper on every
 * resume: one callback mirrors the pass state onto the next button, and the submit callback builds
 * a BindBankInfo and calls bindBankCard. A successful bind shows a toast and closes the screen.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.MyCountTimer
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.BankInfo
import com.ralritia.provider.data.BindBankInfo
import com.ralritia.provider.data.response.BindBankCodeRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.BankInfoHelper
import com.ralritia.tcyh.helper.InputEditTextCheckHelper
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView
import com.ralritia.tcyh.util.limitChineseOrEnglishNum

class BankCardAddActivity():BaseMvpActivity<MineActivityPresenter>(),IMineView {
    override fun setContentLayoutId(): Int = R.layout.activity_bank_card_add
    override fun initPresenter() {
        // Both the constructor argument and mRootView point at this activity, so presenter results
        // come back through sendBindBankCode, updateViewForSMSCode and success below.
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun initView() {
        setTitleText("新增银行卡")
        val bankSubName = findViewById<EditText>(R.id.bank_sub_name)
        bankSubName.limitChineseOrEnglishNum(60)
        val name = findViewById<TextView>(R.id.bank_card_name)
        // The holder name is not typed in; it is copied from the user info held by
        // BaseApplication, and an empty name fails the first check registered in onResume.
        name.text = (application as BaseApplication).mUserInfoRes.name
        findViewById<TextView>(R.id.bank_name).singleClick {
            // Request code 1000 is matched in onActivityResult, which writes the chosen bank's
            // name back into this same view.
            startActivityForResult(Intent(this,BankCardSelectForAddActivity::class.java),1000)
        }
        findViewById<TextView>(R.id.bank_card_send_code).singleClick {
            // The send-code view's selected state gates the request, and that view is also handed
            // to the check helper together with the phone field.
            if (!findViewById<TextView>(R.id.bank_card_send_code).isSelected) return@singleClick
            findViewById<EditText>(R.id.bank_card_code).requestFocus()
            // A successful reply arrives in sendBindBankCode, which starts the resend countdown.
            mPresenter.sendBindBankCode(findViewById<EditText>(R.id.bank_card_phone).text.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after returning from bank selection, so a new helper and
        // new listeners are set up each time; each addView pairs a field with its empty message
        // and, where given, a minimum length and message (card 16, phone 11, code 6).
        InputEditTextCheckHelper.getNewHelper()
            .addView(findViewById<TextView>(R.id.bank_card_name),"没有获取到您的姓名")
            .addView(findViewById<EditText>(R.id.bank_card_number),"请输入银行卡卡号",16,"银行卡卡号至少16位")
            .addView(findViewById<TextView>(R.id.bank_name),"请选择开户行")
            .addView(findViewById<EditText>(R.id.bank_sub_name),"请输入支行名称")
            .addView(findViewById<EditText>(R.id.bank_card_phone),"请输入手机号",11,"手机号至少11位",
                findViewById<TextView>(R.id.bank_card_send_code))
            .addView(findViewById<EditText>(R.id.bank_card_code),"请输入验证码",6,"请输入正确的验证码")
            .setCheckChangeListener(object : InputEditTextCheckHelper.CheckDataInterface{
                override fun checkNull(b: Boolean) {
                    // b tells whether all registered checks currently pass; it is mirrored onto
                    // the next button's selected state.
                    findViewById<TextView>(R.id.bank_card_add_next).isSelected = b
                }
            })
            .setCheckSubmitListener(findViewById(R.id.bank_card_add_next),object :InputEditTextCheckHelper.CheckDataInterface{
                override fun checkNull(b: Boolean) {
                    // Fires when the next button is pressed; b is false when a check failed, in
                    // which case nothing is built or sent.
                    if (!b) return
                    val intent = Intent(this@BankCardAddActivity,BankCardAddSureActivity::class.java)
                    val bindBankInfo = BindBankInfo()
                    bindBankInfo.bankBranchName = findViewById<EditText>(R.id.bank_sub_name).text.toString()
                    bindBankInfo.bankCard = findViewById<EditText>(R.id.bank_card_number).text.toString()
                    bindBankInfo.bankName = findViewById<TextView>(R.id.bank_name).text.toString()
                    // Bank metadata is looked up by the displayed bank name; a name missing from
                    // bankInfoMap leaves icon, code and background null instead of failing.
                    val bankInfo = BankInfoHelper.bankInfoMap[bindBankInfo.bankName]
                    bindBankInfo.icon = bankInfo?.icon
                    bindBankInfo.code = bankInfo?.code
                    bindBankInfo.background = bankInfo?.background
                    bindBankInfo.reservedCall = findViewById<EditText>(R.id.bank_card_phone).text.toString()
                    bindBankInfo.smsCode = findViewById<EditText>(R.id.bank_card_code).text.toString()
                    // Everything, including the SMS code, is submitted from this screen; the
                    // success callback then closes it.
                    mPresenter.bindBankCard(bindBankInfo)
                }
            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled selections are ignored, so the previously chosen bank name stays.
        if (resultCode == RESULT_OK){
            if (requestCode == 1000){
                // If the extra is absent, bankInfo is null and the view is given null text, which
                // shows as empty.
                val bankInfo = data?.getParcelableExtra<BankInfo>("bankInfo")
                findViewById<TextView>(R.id.bank_name).text = bankInfo?.bankName
            }
        }
    }

    override fun sendBindBankCode(info: BindBankCodeRes) {
        // Counts 60000 ms down in 1000 ms steps, so 60 ticks on the send button.
        MyCountTimer(findViewById<TextView>(R.id.bank_card_send_code),60000L,1000L,R.string.achieve_captcha1).start()
    }

    override fun updateViewForSMSCode() {
        MyCountTimer(findViewById<TextView>(R.id.bank_card_send_code),60000L,1000L,R.string.achieve_captcha1).start()
    }

    override fun success() {
        ToastUtils.show("添加成功")
        finish()
    }
}
