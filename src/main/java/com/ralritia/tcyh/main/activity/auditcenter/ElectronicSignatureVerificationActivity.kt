/*
 * Activity where the user confirms an electronic signature with an SMS code. It reads a ppId from
 * the launch intent and the user from the application, asks the presenter to send a code to that
 * user's phone, and submits the typed code to receive a prescription. updateUI recomputes the
 * control states after each edit. The presenter calls back getPharmacistVerificationCode to start
 * a countdown on the send label, and receivePrescription to leave for the main screen.
 */
package com.ralritia.tcyh.main.activity.auditcenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.renbevan.customizeview.FilletButton
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.MyCountTimer
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.request.PharmacistVerificationCodeReq
import com.ralritia.provider.data.request.PrescriptionReceiveReq
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.helper.JumpActivityHelper
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import com.ralritia.tcyh.util.PhoneUtil

/**
 *@description: 电子签名的验证码
 */
class ElectronicSignatureVerificationActivity : BaseMvpActivity<AuditCenterFragmentPresenter>(),
    IAuditCenterView {
    var userInfo: PeopleInfoEntity? = null
    var ppId: String? = ""
    override fun initPresenter() {
        // Setting this activity as both lifecycle provider and root view lets the presenter's
        // results come back to the overrides below.
        mPresenter = AuditCenterFragmentPresenter().also {
            it.lifecycleProvider = this
            it.mRootView = this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // ppId is null when the extra is absent; the companion start function is what puts it
        // there.
        ppId = intent.extras?.getString(KEY_PPID)
        // When no user is loaded, userInfo is null, phone becomes empty and updateUI keeps the
        // send label unselected.
        userInfo = (applicationContext as TcMedicalApplication).mUserInfoRes
        val phone = userInfo?.phone ?: ""
        findViewById<TextView>(R.id.tvDesCode).text = "本次验证通过短信验证码的形式，获取系统将会向${
            PhoneUtil.hidePhoneNum(phone)
        }号码发送验证码"

        findViewById<ImageView>(R.id.iv_back).singleClick {
            finish()
        }
        // The request always uses type 4 together with the current EditText text; with a null
        // userInfo, userInfo?.id.toString() yields the text "null".
        findViewById<FilletButton>(R.id.btnSure).singleClick {
            mPresenter.receivePrescription(
                this,
                PrescriptionReceiveReq(
                    4, findViewById<EditText>(R.id.verification_code).text.toString(), userInfo?.id.toString(),
                    userInfo?.headImage, userInfo?.name, ppId
                )
            )
        }
        findViewById<TextView>(R.id.login_send_code).singleClick {
            // isSelected serves as the enabled flag computed in updateUI, so taps while it is
            // false send nothing.
            if (findViewById<TextView>(R.id.login_send_code).isSelected) {
                mPresenter.getPharmacistVerificationCode(
                    this,
                    PharmacistVerificationCodeReq(
                        phone = userInfo?.phone ?: "",
                        type = 101
                    )
                )
            }
        }
        findViewById<ImageView>(R.id.login_delete_phone).singleClick {
            findViewById<EditText>(R.id.verification_code).setText("")
        }
        findViewById<EditText>(R.id.verification_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateUI()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        updateUI()

    }

    private fun updateUI() {
        // Selectable only when the label text equals "获取验证码" and a non-empty phone exists; since
        // updateUI runs only from initView and code edits, a later label change is not reflected
        // until the next edit.
        findViewById<TextView>(R.id.login_send_code).isSelected = findViewById<TextView>(R.id.login_send_code).text.toString() == "获取验证码" && userInfo != null && !userInfo?.phone.isNullOrEmpty()
        findViewById<FilletButton>(R.id.btnSure).isEnabled = findViewById<EditText>(R.id.verification_code).text.isNotEmpty()
        findViewById<ImageView>(R.id.login_delete_phone).visibility =
            if (findViewById<EditText>(R.id.verification_code).text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun getPharmacistVerificationCode() {
        // The timer runs for 60 * 1000 = 60000 ms with 1000 ms ticks, so 60 ticks on the send
        // label.
        MyCountTimer(findViewById<TextView>(R.id.login_send_code), 60 * 1000, 1000).start()
    }

    /**
     * status is not read: every reported result closes this screen and opens the main activity.
     */
    override fun receivePrescription(status: Int) {
        finish()
        JumpActivityHelper.jumpToMainActivity(this)
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_electronic_signature_verification_layout
    }

    companion object {
        private const val KEY_PPID = "pp_ID"
        /**
         * The only shown way to launch this screen with the ppId extra under KEY_PPID.
         */
        fun start(context: Context, ppid: String) {
            val intent = Intent(context, ElectronicSignatureVerificationActivity::class.java)
            intent.putExtra(KEY_PPID, ppid)
            context.startActivity(intent)
        }
    }

}
