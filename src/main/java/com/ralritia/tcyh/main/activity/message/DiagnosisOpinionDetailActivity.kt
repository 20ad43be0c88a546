/*
 * Shows a read-only doctor's advice screen, putting the intent's "option" and "suggest" strings
 * into the diagnosis and advice views.
 */
package com.ralritia.tcyh.main.activity.message

import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R
import kotlinx.android.synthetic.main.activity_diagnosis_opinion_detail.*

class DiagnosisOpinionDetailActivity : BaseActivity() {

    override fun setContentLayoutId(): Int {
        return R.layout.activity_diagnosis_opinion_detail
    }

    override fun initView() {
        setTitleText("医生建议")
        // A missing extra gives null, which the TextView shows as empty.
        intent?.let {
            //诊断意见
            diagnosis_opinion.text = it.getStringExtra("option")
            //医生建议
            diagnosis_advice.text = it.getStringExtra("suggest")
        }
    }
}
