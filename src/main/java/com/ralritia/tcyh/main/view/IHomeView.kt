/*
 * Declares the callbacks a presenter uses to push home-screen results back to its screen. These
 * cover consultation settings, patient cases, clinic-service choices, assistant and doctor info,
 * counts and signature state. Each member has an empty default body, so a screen overrides only
 * what it shows, and any other call does nothing.
 */
package com.ralritia.tcyh.main.view

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.mvplibrary.presenter.view.BaseView
import com.ralritia.provider.data.InquirySetting
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.provider.data.response.ConsultingSettingRes
import com.ralritia.provider.data.response.DoorServiceSelectRightRes
import com.ralritia.provider.data.response.HomeNumRes

/**
 * refreshUserInfo is overloaded: the no-argument form only signals a refresh, while the
 * PeopleInfoEntity form carries the new data. An implementer must override whichever form its
 * presenter invokes.
 */
interface IHomeView : BaseView {

    fun saveSettingSuccess(flag: Int){}

    /**
     * 获取患者信息
     */
    fun getPatientCase(caseInfo: PatientCaseInfo){}

    fun saveDataSuccess(){}

    /**
     * 在线问诊
     */
    fun inquiry(inquirySetting: InquirySetting?){}

    /**
     * 图文咨询
     */
    fun advisory(consultingSettingRes: ConsultingSettingRes?){}

    /**
     * 刷新医生信息
     */
    fun refreshUserInfo(){}

    /**
     * 刷新首页数量
     */
    fun homeNumRefresh(homeNumRes: HomeNumRes?){}

    /**
     *  门诊服务选择服务地点
     */
    fun refreshDoorServiceSelect(doorServiceSelectList:List<String>){}

    /**
     * 门诊服务-添加角色
     */
    fun refreshDoorServiceSelectRight(doorServiceSelectList:List<DoorServiceSelectRightRes>){}

    /**
     * 获取医生助手
     */
    fun getAssistantInfo(assistant: PeopleInfoEntity?){}

    /**
     * 显示按钮
     */
    fun setVisibility(type: Int){}

    /**
     * 获取自己的签名
     */
    fun querySelfAutograph(autograph: String){}

    /**
     * refresh
     */
    fun refreshUserInfo(info: PeopleInfoEntity){}

    fun logout(){}

    /**
     * 刷新列表
     */
    fun dataListRefresh(){}

    /**
     * 空签名
     */
    fun emptyAutograph(){}

    /**
     * Overriding only to call super changes nothing; each of these three keeps BaseView's
     * handling.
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
