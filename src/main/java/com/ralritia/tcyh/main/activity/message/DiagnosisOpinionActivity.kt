/*
 * Lets a doctor edit the electronic medical record for one order. The record has four text fields:
 * diagnosis, advice, allergy history and family history. initView reads the order number, IM user
 * id, group id and status from the intent. It then asks MessageActivityPresenter for the stored
 * case, and getPatientCase fills the fields when the case comes back. Both buttons build a
 * PatientCaseInfo from the trimmed text and call updatePatientCase, and updatePatientCaseSuccess
 * then either shows a toast or opens signature verification. A LiveDataBus event closes the
 * screen.
 */
package com.ralritia.tcyh.main.activity.message

import android.content.Context
import android.content.Intent
import com.ralritia.basemodule.ext.getTrimText
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.home.DoctorSignatureVerificationActivity
import com.ralritia.tcyh.main.presenter.MessageActivityPresenter
import com.ralritia.tcyh.main.view.IMessageView
import com.ralritia.tcyh.util.LiveDataBus
import kotlinx.android.synthetic.main.activity_diagnosis_opinion.*

class DiagnosisOpinionActivity : BaseMvpActivity<MessageActivityPresenter>(), IMessageView {

    // Set from the intent in initView and handed to DoctorSignatureVerificationActivity when save
    // and send succeeds.
    var imUserId: Long? = null

    var orderNum: String? = null

    var groupId: String? = null

    var status: Int? = null

    companion object {

        private const val KEY_PATIENT_ID = "patient_case_user_id"

        private const val KEY_ORDER_NUM = "order_number"

        private const val KEY_ORDER_STATUS = "patient_order_status"

        private const val KEY_GROUP_ID = "im_group_id"

        /**
         * Every extra is optional, so callers pass only the values they have; initView reads them
         * back under the same keys.
         */
        fun start(
            context: Context,
            imGroupId: String? = null,
            orderNum: String? = null,
            imUserId: Long? = null,
            status: Int? = null,
        ) {
            val intent = Intent(context, DiagnosisOpinionActivity::class.java).apply {
                putExtra(KEY_ORDER_NUM, orderNum)
                putExtra(KEY_PATIENT_ID, imUserId)
                putExtra(KEY_GROUP_ID, imGroupId)
                putExtra(KEY_ORDER_STATUS, status)
            }
            context.startActivity(intent)
        }
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_diagnosis_opinion
    }

    override fun initView() {
        // A missing extra gives 0, so imUserId is not null after this line.
        imUserId = intent.getLongExtra(KEY_PATIENT_ID, 0)
        orderNum = intent.getStringExtra(KEY_ORDER_NUM)
        groupId = intent.getStringExtra(KEY_GROUP_ID)
        status = intent.getIntExtra(KEY_ORDER_STATUS, 0)
        setTitleText("完善电子病历")
        // A null order number is sent as an empty string; the stored case comes back through
        // getPatientCase.
        mPresenter.getPatientCase(orderNum ?: "")
        save_no_send.singleClick {
            val caseInfo = PatientCaseInfo()
            caseInfo.familyHistoryDescription = family_history.getTrimText()
            caseInfo.allergyHistoryDescription = allergic_history.getTrimText()
            caseInfo.diseaseHistoryDescription = diagnosis_opinion.getTrimText()
            caseInfo.suggest = diagnosis_advice.getTrimText()
            caseInfo.orderNum = orderNum
            caseInfo.saveType = 0
            // The second argument 0 marks save only; updatePatientCaseSuccess branches on the same
            // value.
            mPresenter.updatePatientCase(caseInfo, 0)
        }
        save_and_send.singleClick {
            val caseInfo = PatientCaseInfo()
            caseInfo.familyHistoryDescription = family_history.getTrimText()
            caseInfo.allergyHistoryDescription = allergic_history.getTrimText()
            caseInfo.diseaseHistoryDescription = diagnosis_opinion.getTrimText()
            caseInfo.suggest = diagnosis_advice.getTrimText()
            caseInfo.orderNum = orderNum
            caseInfo.saveType = 0
            // The update, with type 1, is requested only when checkIsEmpty(true) returns true;
            // otherwise this click sends nothing.
            if (caseInfo.checkIsEmpty(true)) {
                mPresenter.updatePatientCase(caseInfo, 1)
            }
        }
        // Observed with this activity as lifecycle owner; any PatientCaseInfo posted under this
        // key closes the screen, whatever it contains.
        LiveDataBus.get().with(LiveDataBus.KEY_IMPROVE_MEDICAL_SEND_MSG, PatientCaseInfo::class.java)
            .observe(this) {
                //直接关闭界面
                finish()
            }
    }

    override fun initPresenter() {
        mPresenter = MessageActivityPresenter(this).also {
            it.mRootView = this
        }
    }

    /**
     * 获取病例回调
     */
    override fun getPatientCase(caseInfo: PatientCaseInfo) {
        // Null fields become empty text, and the safe calls skip any view that is null.
        diagnosis_opinion?.setText(caseInfo.diseaseHistoryDescription ?: "")
        diagnosis_advice?.setText(caseInfo.suggest ?: "")
        allergic_history?.setText(caseInfo.allergyHistoryDescription ?: "")
        family_history?.setText(caseInfo.familyHistoryDescription ?: "")
    }

    /**
     * 保存病例回调
     */
    override fun updatePatientCaseSuccess(caseInfo: PatientCaseInfo, type: Int) {
        // 0 comes from the save-only button and anything else from save and send, which passes the
        // saved case, imUserId and groupId on to signature verification.
        if (type == 0) {
            //保存
            ToastUtils.show("保存成功")
        } else {
            //保存并发送
            DoctorSignatureVerificationActivity.start(
                this,
                caseInfo,
                imUserId,
                groupId
            )
        }
    }


}
