/*
 * Declares callbacks through which a presenter returns message-screen results. These cover inquiry
 * order status, patient case and assistant details, case updates, signature URLs, sent options,
 * user info and group members. Bodies default to empty, so a screen overrides only what it needs.
 */
package com.ralritia.tcyh.main.view

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.mvplibrary.presenter.view.BaseView
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.provider.data.UserInfo
import com.ralritia.provider.data.request.OptionReq
import com.ralritia.provider.data.response.InquiryGroupMembersRes
import com.ralritia.provider.data.response.OrderRes

/**
 * getOrderRes is the one member that returns a value. Unless a screen overrides it, a presenter
 * asking for the current order receives null and must handle that.
 */
interface IMessageView : BaseView {

    /**
     * 获取患者问诊状态
     */
    fun refreshStatus(orderRes: OrderRes?) {}

    /**
     * 获取患者信息
     */
    fun getPatientCase(caseInfo: PatientCaseInfo) {}

    /**
     * 获取助手信息
     */
    fun getAssistantInfo(assistant: PeopleInfoEntity?) {}

    /**
     * 更新病历信息
     */
    fun updatePatientCaseSuccess(caseInfo: PatientCaseInfo, type: Int) {}

    /**
     * 获取空签名
     */
    fun onSignEmpty(type: Int) {}

    /**
     * 获取订单状态
     */
    fun getOrderRes(): OrderRes? = null

    /**
     * 获取url
     */
    fun queryPre(signUrl: String, type: Int) {}

    fun endCallPhone() {}

    /**
     * sendByOption
     */
    fun sendOptionSuccess(optionReq: OptionReq) {}

    /**
     * userInfo
     */
    fun userInfo(userInfo: UserInfo?) {}

    /**
     * inquiryGroupMembers
     */
    fun inquiryGroupMembers(inquiryGroupMembers: InquiryGroupMembersRes?) {}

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
