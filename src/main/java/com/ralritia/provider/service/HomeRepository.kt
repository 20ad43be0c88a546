/*
 * Builds the network calls behind the home and audit screens. Each method gets a Retrofit API
 * proxy from RetrofitFactory.instance and returns that proxy's Observable. Reads pass their
 * parameters straight through. Writes hand a data object to the inherited getRequestJsonBody.
 * Patient list, record and case calls use OrderApi, and every other call uses HomeApi. Only
 * getDetails, deleteProject and modifyInquiry prepare data before the call. Nothing here
 * subscribes, caches or keeps state, so threading, error handling and disposal are up to the
 * caller.
 */
package com.ralritia.provider.service

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.provider.BaseRepository
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.provider.net.RetrofitFactory
import com.ralritia.provider.api.HomeApi
import com.ralritia.provider.api.OrderApi
import com.ralritia.provider.data.DoorServiceData
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.data.InquirySetting
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.provider.data.request.PharmacistVerificationCodeReq
import com.ralritia.provider.data.request.PrescriptionReceiveReq
import com.ralritia.provider.data.response.ConsultingSettingRes
import com.ralritia.provider.data.response.DoorServiceSelectRightRes
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.data.response.PrescriptionPoolListRes
import com.ralritia.provider.data.response.StatisticalDataRes

import io.reactivex.Observable

/**
 * description : 导诊页面仓库
 */
class HomeRepository : BaseRepository() {


    /**
     * 获取个人详情
     * @return Observable<BaseResp<PeopleInfoEntity>>
     */
    fun getDetails(): Observable<BaseResp<PeopleInfoEntity>> {
        // The id is read from the app-wide user info on every call, so the request follows whoever
        // is logged in when getDetails runs; callers pass no id.
        val id = BaseApplication.app.mUserInfoRes.id.toString()
        // A proxy is requested on each call rather than held in a field, which keeps this
        // repository free of state.
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .getDetails(id)
    }

    /**
     *
     * @param consultingSettingRes ConsultingSettingRes
     * @return Observable<EmptyResp>
     */
    fun saveAdvisory(consultingSettingRes: ConsultingSettingRes): Observable<EmptyResp> {
        // The whole settings object is handed to getRequestJsonBody; nothing is checked or trimmed
        // here first.
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .saveAdvisory(getRequestJsonBody(consultingSettingRes))
    }

    /**
     * 查询问诊配置
     * @return Observable<BaseResp<ConsultingSettingRes>>
     */
    fun getAdvisory(): Observable<BaseResp<ConsultingSettingRes>> {
        // Takes no arguments, so nothing here selects whose settings are fetched.
        return RetrofitFactory.instance.createApiService(HomeApi::class.java).getAdvisory()
    }

    /**
     * 获取患者列表
     * @param pageNum Int
     * @param pageSize Int
     * @return Observable<BaseResp<DataListRes<OrderRes>>>
     */
    fun getPatientList(pageNum: Int, pageSize: Int): Observable<BaseResp<DataListRes<OrderRes>>> {
        // Calls OrderApi's getNewPatientList, not a method of the same name. pageNum and pageSize
        // are not checked, so zero or negative values reach the API as given.
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getNewPatientList(pageNum, pageSize)
    }

    /**
     * 获取患者档案列表
     * @param patientId String
     * @return Observable<BaseResp<List<OrderRes>>>
     */
    fun getPatientRecord(patientId: String?): Observable<BaseResp<List<OrderRes>>> {
        // A null patientId is accepted and forwarded as is.
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getPatientRecord(patientId)
    }

    /**
     * 获取分配订单详情/工作台处方记录信息
     * @param orderNum String
     * @return Observable<BaseResp<PatientCaseInfo>>
     */
    fun getPatientCase(orderNum: String?): Observable<BaseResp<PatientCaseInfo>> {
        // Uses the same nullable pass-through as getPatientRecord, with the order number as the
        // only key.
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getPatientCase(orderNum)
    }

    /**
     * 修改病例
     * @param caseInfo PatientCaseInfo
     * @return Observable<EmptyResp>
     */
    fun updatePatientCase(caseInfo: PatientCaseInfo): Observable<EmptyResp> {
        // Pairs with getPatientCase: the edited PatientCaseInfo is sent back whole.
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .updatePatientCase(getRequestJsonBody(caseInfo))
    }

    /**
     * 查询上架项目列表
     * @return Observable<BaseResp<List<DoorServiceData>>>
     */
    fun getProjectComList(): Observable<BaseResp<List<DoorServiceData>>> {
        return RetrofitFactory.instance.createApiService(HomeApi::class.java).getProjectComList()
    }

    /**
     * 添加上架
     * @param doorServiceData DoorServiceData
     * @return Observable<EmptyResp>
     */
    fun addProject(doorServiceData: DoorServiceData): Observable<EmptyResp> {
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .addProject(getRequestJsonBody(doorServiceData))
    }

    /**
     * 修改上架
     * @param doorServiceData DoorServiceData
     * @return Observable<EmptyResp>
     */
    fun updateProject(doorServiceData: DoorServiceData): Observable<EmptyResp> {
        // Takes the same DoorServiceData type as addProject and updateShelf; only the endpoint
        // differs, so the method the caller picks decides the action.
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .updateProject(getRequestJsonBody(doorServiceData))
    }

    /**
     * 获取所有项目分组
     * @return Observable<BaseResp<List<String>>>
     */
    fun getProjectSortList(): Observable<BaseResp<List<String>>> {
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .getProjectSortList()
    }

    /**
     * 获取项目列表
     * @param parentId Int
     * @param cityId Int
     * @param type String
     * @return Observable<BaseResp<DataListRes<DoorServiceSelectRightRes>>>
     */
    fun getProjectDetail(
        parentId: Int,
        cityId: Int,
        type: String
    ): Observable<BaseResp<DataListRes<DoorServiceSelectRightRes>>> {
        // The three filters go out in the order parentId, cityId, type, and no defaults are filled
        // in here.
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .getProjectDetail(parentId, cityId, type)
    }

    /**
     * 上下架
     * @param doorServiceData DoorServiceData
     * @return Observable<EmptyResp>
     */
    fun updateShelf(doorServiceData: DoorServiceData): Observable<EmptyResp> {
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .updateShelf(getRequestJsonBody(doorServiceData))
    }

    /**
     * 删除项目
     * @param projectId String
     * @return Observable<EmptyResp>
     */
    fun deleteProject(projectId: String): Observable<EmptyResp> {
        // The API takes a DoorServiceData, so a fresh one is built with only projectId set; every
        // other field keeps whatever DoorServiceData() gives it.
        val data = DoorServiceData()
        data.projectId = projectId
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .deleteProject(getRequestJsonBody(data))
    }

    /**
     * The date string is forwarded unparsed, so it must already be in the format the API expects.
     */
    fun todoList(date: String): Observable<BaseResp<List<DoorServiceOrder>>> {
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .todoList(date)
    }

    /**
     * 获取导诊设置
     * @return Observable<BaseResp<InquirySetting>>
     */
    fun getInquiryVO(): Observable<BaseResp<InquirySetting>> {
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .getInquiryVO()
    }

    /**
     * 上下班更新接口
     * @param inquirySetting InquirySetting
     * @return Observable<EmptyResp>
     */
    fun modifyInquiry(inquirySetting: InquirySetting): Observable<EmptyResp> {
        // The variable named iterator holds the inquiryDTOS list itself. If that list is null, the
        // loop is skipped and the setting is sent unchanged.
        val iterator = inquirySetting.inquiryDTOS
        // This edits the caller's objects in place, so after the call every entry has
        // admissionTime and syncDay set to null, including when the same InquirySetting is reused.
        iterator?.forEach {
            it.admissionTime = null
            it.syncDay = null
        }
        // getRequestJsonBody runs only after the clearing, so it receives entries whose two fields
        // are already null.
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .modifyInquiry(getRequestJsonBody(inquirySetting))
    }

    /**
     *获取审方池列表
     */
    fun getPrescriptionPoolList(
        checkStatus: Int,
        pageNum: Int,
        pageSize: Int,
        userId: String
    ): Observable<BaseResp<DataListRes<PrescriptionPoolListRes>>> {
        // All four values pass straight through. userId comes from the caller, not from the
        // app-wide user info that getDetails uses.
        return RetrofitFactory.instance.createApiService(HomeApi::class.java).getPrescriptionPoolList(
            checkStatus,
            pageNum,
            pageSize,
            userId
        )
    }

    /**
     * 获取审方统计数据
     */
    fun getAuditCenterStatisticalData(userId: String): Observable<BaseResp<StatisticalDataRes>> {
        // Like the pool list, this is keyed by a userId supplied by the caller.
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .getAuditCenterStatisticalData(userId)
    }

    /**
     *领取处方
     */
    fun receivePrescription(info: PrescriptionReceiveReq): Observable<EmptyResp> {
        // The request object is sent whole; nothing here checks which prescription it names.
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .receivePrescription(getRequestJsonBody(info))
    }

    /**
     * 获取验证码
     */
    fun getPharmacistVerificationCode(info: PharmacistVerificationCodeReq): Observable<EmptyResp> {
        // As in receivePrescription, the whole request object is wrapped and sent with nothing
        // checked here.
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .getPharmacistVerificationCode(getRequestJsonBody(info))
    }
}
