/*
 * Displays a patient's allergy, family and disease history from a PatientCaseInfo passed in the
 * launching intent, and turns the title bar's right view into an edit button that opens
 * PatientCaseEditActivity with that info. When a RESULT_OK result arrives, the screen takes a new
 * PatientCaseInfo from the result's "caseInfo" extra and redraws the three fields.
 */
package com.ralritia.tcyh.main.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.CheckedTextView
import android.widget.TextView
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.presenter.PatientCasePresenter
import com.ralritia.tcyh.main.view.IPatientCaseView

class PatientCaseActivity : BaseMvpActivity<PatientCasePresenter>(),IPatientCaseView {
    var caseInfo: PatientCaseInfo? = null

    companion object {
        private const val KEY_CASE_INFO = "caseInfo"
        /**
         * The info is stored as a parcelable under KEY_CASE_INFO, which initView reads back with
         * getParcelable.
         */
        fun start(context: Context, caseInfo: PatientCaseInfo) {
            val starter = Intent(context, PatientCaseActivity::class.java).apply {
                putExtra(KEY_CASE_INFO,caseInfo)
            }
            context.startActivity(starter)
        }
    }

    override fun setContentLayoutId(): Int = R.layout.activity_patient_case

    override fun initPresenter() {
        mPresenter = PatientCasePresenter(this)
        mPresenter.mRootView = this
    }


    override fun initView() {
        caseInfo = intent.extras?.getParcelable<PatientCaseInfo>(KEY_CASE_INFO)
        setTitleText("病历详情")
        // The checked state and the "编辑" text make the shared right title view act as the edit
        // button.
        findViewById<CheckedTextView>(R.id.right_title).apply {
            text = "编辑"
            isChecked = true
            singleClick {
                PatientCaseEditActivity.start(this@PatientCaseActivity, caseInfo, true)
            }
        }
        showCaseInfo()
    }

    private fun showCaseInfo() {
        // With no case info nothing is written, so the text views keep whatever they already held.
        caseInfo?.apply {
            findViewById<TextView>(R.id.txt_allergy).text = allergyHistoryDescription
            findViewById<TextView>(R.id.txt_family).text = familyHistoryDescription
            findViewById<TextView>(R.id.txt_disease).text = diseaseHistoryDescription
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result replaces caseInfo; the extra key is the same string as KEY_CASE_INFO,
        // written here as a literal.
        if(resultCode == Activity.RESULT_OK) {
            caseInfo= data?.getParcelableExtra("caseInfo")
            showCaseInfo()
        }
    }
}
