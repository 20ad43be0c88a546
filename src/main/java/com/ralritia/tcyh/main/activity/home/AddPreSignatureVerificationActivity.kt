/*
 * Lets the signed-in user confirm a multiple-prescription request with an SMS verification code
 * and their stored signature image. `start` packs the request, patient id, group id and order into
 * the intent, and `initView` reads them back and wires up the buttons. `onResume` asks the
 * presenter for the signature, and its callback stores it in `autograph`. The send-code button
 * sets `isClick` and requests a code, and its callback starts the countdown. Confirm is refused
 * until `isClick` is set; it then writes the typed code into `caseRes` and submits it, and on
 * success `addMultiplePre` opens the prescribing list.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.ext.getTrimText
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.provider.URLConstant
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.MyCountTimer
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.request.AddMultiplePreReq
import com.ralritia.provider.data.request.PharmacistVerificationCodeReq
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.tcyh.BaseWebActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.helper.DiagnosisReportHelper
import com.ralritia.tcyh.main.activity.order.PrescribingListActivity
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import com.ralritia.tcyh.util.PhoneUtil
import kotlinx.android.synthetic.main.activity_doctor_signature_verification_layout.*

class AddPreSignatureVerificationActivity :
    BaseMvpActivity<AuditCenterFragmentPresenter>(), IAuditCenterView {

    // These keys are shared by `start` and the readers in `initView` and `addMultiplePre`.
    // `initView` casts the request extra with a plain `as`, so callers must pass `caseRes` even
    // though it defaults to null.
    companion object {
        private const val KEY_MULTIPLE_PRE_INFO = "multiple_prescription_list"
        private const val KEY_PATIENT_ID = "user_id"
        private const val KEY_GROUP_ID = "group_id"
        private const val EXTRA_ORDER = "ORDER"
        fun start(
            context: Context,
            caseRes: AddMultiplePreReq? = null,
            imUserId: String? = null,
            groupId: String? = null,
            orderRes: OrderRes? = null
        ) {
            Intent(context, AddPreSignatureVerificationActivity::class.java).apply {
                putExtra(KEY_MULTIPLE_PRE_INFO, caseRes)
                putExtra(KEY_PATIENT_ID, imUserId)
                putExtra(KEY_GROUP_ID, groupId)
                putExtra(EXTRA_ORDER, orderRes)
            }.also { context.startActivity(it) }
        }
    }

    var userInfo: PeopleInfoEntity? = null
    var caseRes: AddMultiplePreReq? = null
    var imUserId: String? = null
    // Set only when a code request is sent; the confirm handler shows a toast instead of
    // submitting while it is false.
    var isClick = false
    private var orderRes: OrderRes? = null
    // Filled only by `querySelfAutograph`. While it is null or empty, `updateUI` keeps the confirm
    // button disabled.
    var autograph: String? = null

    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        mPresenter.mRootView = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        imUserId = intent.getStringExtra(KEY_PATIENT_ID)
        caseRes = intent.getSerializableExtra(KEY_MULTIPLE_PRE_INFO) as AddMultiplePreReq
        orderRes = intent.extras?.getParcelable<OrderRes>(EXTRA_ORDER)
        userInfo = (applicationContext as TcMedicalApplication).mUserInfoRes
        // The phone number is masked before display, and a missing phone is passed as an empty
        // string.
        tvDesCode.text = "验证码将发送至${PhoneUtil.hidePhoneNum(userInfo?.phone.orEmpty())}"
        iv_back.singleClick { finish() }
        btnSure.singleClick {
            if (!isClick) {
                ToastUtils.show("需先获取验证码")
            } else {

                // The typed code is written into the same request object that was read from the
                // intent, and then that object is submitted.
                caseRes!!.code = verification_code.getTrimText()
                mPresenter.addMultiplePre(this, caseRes!!)
            }
        }
        login_send_code.singleClick {
            // `isSelected` serves as the enabled state computed in `updateUI`, so taps do nothing
            // while the flag is false.
            if (!login_send_code.isSelected) return@singleClick
            isClick = true
            mPresenter.getPharmacistVerificationCode(
                this, PharmacistVerificationCodeReq(
                    phone = userInfo?.phone ?: "",
                    type = 101
                )
            )
        }
        login_delete_phone.singleClick {
            verification_code.setText("")
        }
        // Only `afterTextChanged` acts: each edit to the code field recomputes the send, confirm
        // and clear controls.
        verification_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateUI()
            }

        })
        // This first call sets the controls for the empty field before any typing or signature
        // result arrives.
        updateUI()
    }

    private fun updateUI() {
        // The send button is active only while its label is exactly the idle text and a phone is
        // known. Any other label text keeps it inactive, but this is only re-checked when
        // `updateUI` runs.
        login_send_code.isSelected = login_send_code.text.toString() == "获取验证码"
                && !userInfo?.phone.isNullOrEmpty()
        // Both parts are required: for example, code "1234" with an empty `autograph` leaves
        // confirm disabled.
        btnSure.isEnabled = verification_code.text.toString()
            .isNotEmpty() && !autograph.isNullOrEmpty()
        login_delete_phone.visibility =
            if (verification_code.text.toString().isEmpty()) View.GONE else View.VISIBLE
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_doctor_signature_verification_layout
    }

    // With an empty signature, a dialog offers to open the web signing page. Because `onResume`
    // queries again, returning from that page refreshes the result.
    override fun querySelfAutograph(autograph: String) {
        this.autograph = autograph
        if (autograph.isNotEmpty()) {
            ivDoctorSignature.loadImageUrl(autograph)
        } else {
            CommonDialog.newInstance(
                "",
                "确定要去设置签名吗？",
                true
            ) {
                BaseWebActivity.startWebActivity(this, URLConstant.H5_SIGN)
            }.show(supportFragmentManager, "sign")
        }
        updateUI()
    }

    override fun getPharmacistVerificationCode() {
        // The timer runs for 60000 ms in 1000 ms steps, which is sixty ticks.
        val myTimer = MyCountTimer(
            login_send_code,
            60000L, 1000L
        )
        myTimer.start()
    }

    override fun addMultiplePre() {
        // The cached prescription for this order is removed before the list opens, and `orderNum`
        // may be null when no order was passed.
        DiagnosisReportHelper.removePrescription(this, orderRes?.orderNum)
        finish()
        PrescribingListActivity.start(
            this,
            intent.getStringExtra(KEY_GROUP_ID),
            imUserId,
            orderRes
        )
    }


    override fun updatePatientCaseSuccess() {

    }

    // Only code -1 shows its message; every other error code is ignored here.
    override fun onErrorMessage(code: Int, errorMessage: String) {
        if (code == -1) {
            ToastUtils.show(errorMessage)
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.querySelfAutograph(this)
    }
}
