/*
 * Adds or edits a patient's case history. start opens the screen with a case, and initView copies
 * its three history texts into edit fields. Each text change writes the trimmed fields back into
 * that same caseInfo. Saving sends it to the presenter, whose success callback can return the case
 * to the caller and then closes the screen.
 */
package com.ralritia.tcyh.main.activity.home

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.presenter.PatientCasePresenter
import com.ralritia.tcyh.main.view.IPatientCaseView
import kotlinx.android.synthetic.main.activity_patient_case_edit.*

class PatientCaseEditActivity : BaseMvpActivity<PatientCasePresenter>(), IPatientCaseView, TextWatcher {
  
  companion object {
    /**
     * With hasResult true the screen opens through startActivityForResult with request code 1;
     * otherwise the caller gets no result.
     */
    fun start(context: Activity, caseInfo: PatientCaseInfo?, hasResult: Boolean = false) {
      val intent = Intent(context, PatientCaseEditActivity::class.java).apply {
        putExtra(KEY_CASE_INFO, caseInfo)
        putExtra(KEY_HAS_RESULT, hasResult)
      }
      if (hasResult) {
        context.startActivityForResult(intent, 1)
      } else {
        context.startActivity(intent)
      }
    }
    
    private const val KEY_CASE_INFO = "caseInfo"
    private const val KEY_HAS_RESULT = "hasResult"
  }
  
  lateinit var caseInfo: PatientCaseInfo
  
  var hasResult: Boolean = false
  
  override fun initPresenter() {
    mPresenter = PatientCasePresenter(this)
    mPresenter.mRootView = this
  }
  
  override fun setContentLayoutId(): Int {
    return R.layout.activity_patient_case_edit
  }
  
  override fun initView() {
    // The extras bundle and the case are both required, and a missing one throws here.
    caseInfo = intent.extras!!.getParcelable<PatientCaseInfo>(KEY_CASE_INFO)!!
    hasResult = intent.extras!!.getBoolean(KEY_HAS_RESULT, false)
    setTitleText("${if (caseInfo.shouldCreate()) "添加" else "编辑"}病历")
    
    btn_save.isChecked = true
    // The click saves only while btn_save is checked, and it is checked just above.
    btn_save.singleClick {
      if (btn_save.isChecked) {
        saveCase()
      }
    }
    
    // The fields are filled before the listeners are attached, so this initial text does not
    // trigger inputChange.
    edit_allergy.setText(caseInfo.allergyHistoryDescription)
    edit_family.setText(caseInfo.familyHistoryDescription)
    edit_disease.setText(caseInfo.diseaseHistoryDescription)
    edit_allergy.addTextChangedListener(this)
    edit_family.addTextChangedListener(this)
    edit_disease.addTextChangedListener(this)
  }
  
  private fun saveCase() {
    mPresenter.updatePatientCase(caseInfo)
  }
  
  // All three fields are read on every change, so caseInfo always holds their trimmed text; for
  // example, "  dust " is stored as "dust".
  private fun inputChange() {
    caseInfo.allergyHistoryDescription = edit_allergy.text.toString().trim()
    caseInfo.familyHistoryDescription = edit_family.text.toString().trim()
    caseInfo.diseaseHistoryDescription = edit_disease.text.toString().trim()
  }
  
  override fun updatePatientCaseSuccess() {
    // Only a caller that asked for a result gets the edited case back, under the same key it was
    // sent with.
    if (hasResult) {
      setResult(RESULT_OK, Intent().apply {
        putExtra(KEY_CASE_INFO, caseInfo)
      })
    }
    finish()
  }
  
  override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
  }
  
  override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
  }
  
  override fun afterTextChanged(p0: Editable?) {
    inputChange()
  }
  
}
