/*
 * Callback contract a presenter uses to hand department and hospital lists to a screen; both list
 * callbacks default to no-ops, and the error and empty-data overrides only forward to the BaseView
 * defaults.
 */
package com.ralritia.tcyh.user.view

import com.ralritia.mvplibrary.presenter.view.BaseView
import com.ralritia.provider.data.response.MedicalDepartmentRes
import com.ralritia.tcyh.user.Hospital

interface IUserInfoOtherView : BaseView {

    fun medicalDepartment(medicalDepartment: List<MedicalDepartmentRes>) {}
    fun hospital(hospital: List<Hospital>) {}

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
