/*
 * Lets the logged-in user confirm a patient case with their signature and an SMS code, then return
 * to the IM chat. start() packs the case, the IM user id and the group id into the intent, and
 * initView unpacks them and wires the buttons. The presenter answers through the IAuditCenterView
 * callbacks here: the signature lookup, the code request and the case update. updateUI recomputes
 * every control's state from the code field, the send-code label, the phone and the signature. It
 * reruns after each text change and each signature result.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renbevan.customizeview.FilletButton
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.ext.getTrimText
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.provider.URLConstant
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.MyCountTimer
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.provider.data.request.PharmacistVerificationCodeReq
import com.ralritia.tcyh.BaseWebActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.ChatMessageActivity
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import com.ralritia.tcyh.util.LiveDataBus
import com.ralritia.tcyh.util.PhoneUtil

class DoctorSignatureVerificationActivity : BaseMvpActivity<AuditCenterFragmentPresenter>(), IAuditCenterView {

    companion object {
        // 问诊病例用户id
        private const val KEY_PATIENT_ID = "patient_case_user_id"
        // im-group id
        private const val KEY_GROUP_ID = "im_group_id"
        // 问诊病例详情
        private const val KEY_PATIENT_CASE_INFO = "patient_case_info"

        fun start(context: Context, caseRes: PatientCaseInfo? = null, imUserId: Long? = null, imGroupId: String? = null) {
            val intent = Intent(context, DoctorSignatureVerificationActivity::class.java)
            intent.putExtra(KEY_PATIENT_CASE_INFO, caseRes)
            intent.putExtra(KEY_PATIENT_ID, imUserId)
            intent.putExtra(KEY_GROUP_ID, imGroupId)
            context.startActivity(intent)
        }
    }

    var caseRes: PatientCaseInfo? = null // 问诊病例详情
    var userInfo: PeopleInfoEntity? = null // 用户信息
    var autograph: String? = null // 签名链接
    var imUserId: Long? = null // im 用户id
    private var imGroupId: String? = null // im-group id

    var isClick = false // 是否点击获取验证码

    /**
     * Gives the presenter a reference back to this activity so its results arrive in the
     * overridden view callbacks below.
     */
    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        mPresenter.mRootView = this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_doctor_signature_verification_layout
    }

    override fun initView() {
        imUserId = intent.getLongExtra(KEY_PATIENT_ID, 0L)
        imGroupId = intent.getStringExtra(KEY_GROUP_ID)
        // The non-null cast requires the case extra to be present; without it initView throws
        // before any button is wired.
        caseRes = intent.getParcelableExtra<Parcelable>(KEY_PATIENT_CASE_INFO) as PatientCaseInfo
        userInfo = (applicationContext as TcMedicalApplication).mUserInfoRes
        val phoneNum= PhoneUtil.hidePhoneNum(userInfo?.phone?:"")
        findViewById<TextView>(R.id.tvDesCode).text = "验证码将发送至" + phoneNum

        // 返回
        findViewById<ImageView>(R.id.iv_back).singleClick {
            finish()
        }
        // 确定
        findViewById<FilletButton>(R.id.btnSure).singleClick {
            // isClick is set when the send-code tap is accepted, not when the code arrives, so one
            // accepted tap is enough to pass this check.
            if (!isClick) {
                ToastUtils.show("需先获取验证码")
                return@singleClick
            }
            caseRes!!.smsCode = findViewById<EditText>(R.id.verification_code).getTrimText()
            // The edited case object itself is sent, so the same instance with smsCode and
            // saveType filled in is later posted on the bus.
            caseRes!!.saveType = 1
            mPresenter.updatePatientCase(this, caseRes!!)
        }

        // 获取验证码
        findViewById<TextView>(R.id.login_send_code).singleClick {
            // Selection acts as the enabled flag: updateUI selects the label only while its text
            // is exactly "获取验证码" and the phone is known, so any other label text makes the tap do
            // nothing.
            if (!findViewById<TextView>(R.id.login_send_code).isSelected) return@singleClick
            isClick = true
            mPresenter.getPharmacistVerificationCode(
                this,
                PharmacistVerificationCodeReq(phone = userInfo?.phone ?: "", type = 101)
            )
        }

        // 清空验证码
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
        // Runs at the end of initView, after every edit of the code field, and after each
        // signature result; it is not rerun by anything else.
        findViewById<TextView>(R.id.login_send_code).isSelected =
            findViewById<TextView>(R.id.login_send_code).text.toString() == "获取验证码" && !userInfo?.phone.isNullOrEmpty()
        // Confirm needs both a non-blank trimmed code and a non-empty signature URL; before the
        // signature lookup returns, autograph is null and the button stays disabled.
        findViewById<FilletButton>(R.id.btnSure).isEnabled =
            !findViewById<EditText>(R.id.verification_code).getTrimText()
                .isNullOrEmpty() && !autograph.isNullOrEmpty()
        findViewById<ImageView>(R.id.login_delete_phone).visibility =
            if (findViewById<EditText>(R.id.verification_code).text.toString()
                    .isNotEmpty()
            ) View.VISIBLE else View.GONE
    }

    /**
     * An empty URL means no signature is stored, so the dialog offers the H5 signing page. Because
     * onResume queries again, returning from that page reloads the signature.
     */
    override fun querySelfAutograph(autograph: String) {
        this.autograph = autograph
        if (autograph.isNotEmpty()) {
            findViewById<ImageView>(R.id.ivDoctorSignature).loadImageUrl(url = autograph)
        } else {
            CommonDialog.newInstance("", "确定要去设置签名吗？", true) {
                BaseWebActivity.startWebActivity(this, URLConstant.H5_SIGN)
            }.show(supportFragmentManager, "sign")
        }
        updateUI()
    }

    override fun getPharmacistVerificationCode() {
        // 60000 ms total with a 1000 ms step gives sixty one-second ticks on the send-code label.
        val timerLogin = MyCountTimer(
            findViewById(R.id.login_send_code),
            60000,
            1000
        )
        timerLogin.start()// 开始计时
    }

    // 问诊病例-修改
    override fun updatePatientCaseSuccess() {
        // The case is posted before the chat opens, so observers of this key receive the updated
        // case.
        LiveDataBus.get().with(LiveDataBus.KEY_IMPROVE_MEDICAL_SEND_MSG)
            .value = caseRes!!
        finish()
        // A null or empty group id opens the one-to-one chat, and any other value opens the group
        // chat. Both use the IM user id with "ca" appended, for example 42 becomes "42ca".
        if (TextUtils.isEmpty(imGroupId)) {
            ChatMessageActivity.start(this, "${imUserId}ca")
        } else {
            ChatGroupMessageActivity.start(this, imGroupId, "${imUserId}ca")
        }
    }

    override fun onResume() {
        super.onResume()
        // The signature is queried on each resume, not just once, so it is refreshed whenever the
        // screen comes back into view.
        mPresenter.querySelfAutograph(this)
    }
}
