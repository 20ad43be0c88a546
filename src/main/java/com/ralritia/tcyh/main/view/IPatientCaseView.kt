/*
 * Declares the two callbacks a presenter uses to deliver a loaded patient case and to confirm a
 * case update. Both default to empty bodies, so implementers override only what they use.
 */
package com.ralritia.tcyh.main.view

import com.ralritia.mvplibrary.presenter.view.BaseView
import com.ralritia.provider.data.PatientCaseInfo

interface IPatientCaseView : BaseView {

    /**
     * 获取患者信息
     */
    fun getPatientCase(caseInfo: PatientCaseInfo) {}

    /**
     * 更新病历信息
     */
    fun updatePatientCaseSuccess() {}

    override fun onDataNull() {
        super.onDataNull()
    }

    override fun onError(errorMessage: String) {
        super.onError(errorMessage)
    }

    override fun onErrorMessage(errorCode: Int, errorMessage: String) {
        super.onErrorMessage(errorCode, errorMessage)
    }

}
