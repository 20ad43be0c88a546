/*
 * Shows one order's electronic medical record in read-only form. start puts the order number in
 * the intent, and initView reads it and asks MessageActivityPresenter for the case. The case comes
 * back through getPatientCase, which writes the diagnosis, advice, allergy history and family
 * history into four TextViews looked up by id. Any field that is null or empty is shown as "无".
 */
package com.ralritia.tcyh.main.activity.message

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.presenter.MessageActivityPresenter
import com.ralritia.tcyh.main.view.IMessageView

class DiagnosisOpinionDetailNewActivity : BaseMvpActivity<MessageActivityPresenter>(), IMessageView {

    var orderNum: String? = null

    companion object {

        private const val KEY_ORDER_NUM = "order_number"

        fun start(
            context: Context,
            orderNum: String? = null,
        ) {
            val intent =
                Intent(context, DiagnosisOpinionDetailNewActivity::class.java).apply {
                putExtra(KEY_ORDER_NUM, orderNum)
            }
            context.startActivity(intent)
        }
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_diagnosis_opinion_detail_new_layout
    }

    override fun initPresenter() {
        mPresenter = MessageActivityPresenter(this).also {
            it.mRootView = this
        }
    }

    override fun initView() {
        // Null when the activity is started without an order number, in which case an empty string
        // goes to the presenter.
        orderNum = intent.getStringExtra(KEY_ORDER_NUM)
        setTitleText("完善电子病历")
        mPresenter.getPatientCase(orderNum ?: "")
    }

    /**
     * Views are found by id at call time, so each id must exist in
     * activity_diagnosis_opinion_detail_new_layout or the lookup returns null.
     */
    override fun getPatientCase(caseInfo: PatientCaseInfo) {
        //诊断意见
        findViewById<TextView>(R.id.diagnosis_opinion)
            .apply {
                // Inside run, this is the field value: null or "" gives "无", and any non-empty
                // string is shown unchanged.
                text = caseInfo.diseaseHistoryDescription.run {
                    if (isNullOrEmpty()) "无"
                    else this
                }
            }
        //医生建议
        findViewById<TextView>(R.id.tv_diagnosis_advice)
            .apply {
                text = caseInfo.suggest.run {
                    if (isNullOrEmpty()) "无"
                    else this
                }
            }
        //过敏史
        findViewById<TextView>(R.id.tv_allergic_history)
            .apply {
                text = caseInfo.allergyHistoryDescription.run {
                    if (isNullOrEmpty()) "无"
                    else this
                }
            }
        //家族病史
        findViewById<TextView>(R.id.tv_family_history)
            .apply {
                text = caseInfo.familyHistoryDescription.run {
                    if (isNullOrEmpty()) "无"
                    else this
                }
            }
    }
}
