/*
 * Declares the callbacks a presenter uses to pass audit-centre results back to a screen. These
 * cover case details, prescriptions, statistics, health records, inquiry and physical info,
 * signatures and verification-code events. Every member has an empty default body, so an
 * implementing screen overrides only the callbacks it reacts to, and any other call does nothing.
 */
package com.ralritia.tcyh.main.view

import com.ralritia.mvplibrary.presenter.view.BaseView
import com.ralritia.provider.data.request.AddCaseHistoryReq
import com.ralritia.provider.data.response.InquiryDetailRes
import com.ralritia.provider.data.response.NewHealthRecordRes
import com.ralritia.provider.data.response.PatientPhysicalInfoRes
import com.ralritia.provider.data.response.PrescriptionPoolListRes
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.provider.data.response.StatisticalDataRes

import java.util.ArrayList

/**
 * loginFail declares errorType = 0, so callers that omit the argument pass 0. An implementation
 * that overrides it keeps that default, because Kotlin does not let an override redeclare it.
 */
interface IAuditCenterView : BaseView {

    fun getCaseDetail(data: AddCaseHistoryReq) {}

    fun updatePatientCaseSuccess() {}

    /**
     * 获取审方验证码
     */
    fun getPharmacistVerificationCode() {}

    /**
     * 切换按钮样式
     */
    fun setVisibility(type: Int) {}

    /**
     * 登录失败
     */
    fun loginFail(errorType: Int = 0) {}

    fun queryOrderPre(info: ArrayList<PrescriptionRes>) {}

    fun addMultiplePre() {}

    fun getAuditCenterStatisticalData(info: StatisticalDataRes) {}

    fun refreshUserInfo() {}

    /**
     * 刷新列表
     */
    fun dataListRefresh() {}

    fun getNewHealthRecord(info: NewHealthRecordRes) {}

    fun getInquiryDetail(info: InquiryDetailRes) {}

    fun getPatientPhysicalInfo(info: PatientPhysicalInfoRes) {}

    fun receivePrescription(state: Int) {}

    /**
     * 获取自己的签名
     */
    fun querySelfAutograph(autograph: String) {}

    fun updateViewForSMSCode() {}

    /**
     * 获取待审方处方池处方
     */
    fun getPrescriptionPoolList(info: ArrayList<PrescriptionPoolListRes>) {}

    /**
     * This and the two overrides below only forward to BaseView's default, so they add no
     * behaviour of their own.
     */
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
