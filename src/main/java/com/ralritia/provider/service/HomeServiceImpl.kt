package com.ralritia.provider.service

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.provider.data.DoorServiceData
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.data.InquirySetting
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.provider.data.response.ConsultingSettingRes
import com.ralritia.provider.data.response.DoorServiceSelectRightRes
import com.ralritia.provider.data.response.OrderRes

import io.reactivex.Observable

/**
 * Every method passes its arguments unchanged to HomeRepository and returns its Observable, with
 * no mapping, caching or error handling added here.
 */
class HomeServiceImpl : HomeService {
    /**
     * The repository is created on first use. The default lazy is synchronized, so concurrent
     * first calls still share one instance.
     */
    private val homeRepository: HomeRepository by lazy {
        HomeRepository()
    }

    /**
     * 获取个人详情
     * @return Observable<BaseResp<PeopleInfoEntity>>
     */
    override fun getDetails(): Observable<BaseResp<PeopleInfoEntity>> {
        return homeRepository.getDetails()
    }

    /**
     * 查询问诊配置
     * @return Observable<BaseResp<ConsultingSettingRes>>
     */
    override fun getAdvisory(): Observable<BaseResp<ConsultingSettingRes>> {
        return homeRepository.getAdvisory()
    }

    /**
     * 获取患者列表
     * @param pageNum Int
     * @param pageSize Int
     * @return Observable<BaseResp<DataListRes<OrderRes>>>
     */
    override fun getPatientList(
        pageNum: Int,
        pageSize: Int
    ): Observable<BaseResp<DataListRes<OrderRes>>> {
        return homeRepository.getPatientList(pageNum, pageSize)
    }

    /**
     * 获取患者档案列表
     * @param patientId String
     * @return Observable<BaseResp<List<OrderRes>>>
     */
    override fun getPatientRecord(patientId: String?): Observable<BaseResp<List<OrderRes>>> {
        return homeRepository.getPatientRecord(patientId)
    }

    /**
     * 获取分配订单详情/工作台处方记录信息
     * @param orderNum String
     * @return Observable<BaseResp<PatientCaseInfo>>
     */
    fun getPatientCase(orderNum: String?): Observable<BaseResp<PatientCaseInfo>> {
        // Not part of HomeService, so callers must hold a HomeServiceImpl to use it. A null
        // orderNum is passed on unchanged.
        return homeRepository.getPatientCase(orderNum)
    }

    /**
     * 修改病例
     * @param caseInfo PatientCaseInfo
     * @return Observable<EmptyResp>
     */
    fun updatePatientCase(caseInfo: PatientCaseInfo): Observable<EmptyResp> {
        // Not part of HomeService, so callers must hold a HomeServiceImpl to use it.
        return homeRepository.updatePatientCase(caseInfo)
    }

    /**
     * 查询上架项目列表
     * @return Observable<BaseResp<List<DoorServiceData>>>
     */
    override fun getProjectComList(): Observable<BaseResp<List<DoorServiceData>>> {
        return homeRepository.getProjectComList()
    }

    /**
     * 添加上架
     * @param doorServiceData DoorServiceData
     * @return Observable<EmptyResp>
     */
    override fun addProject(doorServiceData: DoorServiceData): Observable<EmptyResp> {
        return homeRepository.addProject(doorServiceData)
    }

    /**
     * 修改上架
     * @param doorServiceData DoorServiceData
     * @return Observable<EmptyResp>
     */
    override fun updateProject(doorServiceData: DoorServiceData): Observable<EmptyResp> {
        return homeRepository.updateProject(doorServiceData)
    }

    /**
     * 获取所有项目分组
     * @return Observable<BaseResp<List<String>>>
     */
    override fun getProjectSortList(): Observable<BaseResp<List<String>>> {
        return homeRepository.getProjectSortList()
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
        // Not part of HomeService, so callers must hold a HomeServiceImpl to use it.
        return homeRepository.getProjectDetail(parentId, cityId, type)
    }

    /**
     * 上下架
     * @param doorServiceData DoorServiceData
     * @return Observable<EmptyResp>
     */
    override fun updateShelf(doorServiceData: DoorServiceData): Observable<EmptyResp> {
        return homeRepository.updateShelf(doorServiceData)
    }

    /**
     * 删除项目
     * @param projectId String
     * @return Observable<EmptyResp>
     */
    override fun deleteProject(projectId: String): Observable<EmptyResp> {
        return homeRepository.deleteProject(projectId)
    }

    /**
     * 导诊待办
     * @param date String
     * @return Observable<BaseResp<List<DoorServiceOrder>>>
     */
    override fun todoList(date: String): Observable<BaseResp<List<DoorServiceOrder>>> {
        return homeRepository.todoList(date)
    }

    /**
     *  提交问诊配置信息
     * @param consultingSettingRes ConsultingSettingRes
     * @return Observable<EmptyResp>
     */
    override fun saveAdvisory(consultingSettingRes: ConsultingSettingRes): Observable<EmptyResp> {
        return homeRepository.saveAdvisory(consultingSettingRes)
    }

    /**
     * 获取导诊配置
     * @return Observable<BaseResp<InquirySetting>>
     */
    override fun getInquiryVO(): Observable<BaseResp<InquirySetting>> {
        return homeRepository.getInquiryVO()
    }

    /**
     * 配置导诊配置
     * @param inquirySetting InquirySetting
     * @return Observable<EmptyResp>
     */
    override fun modifyInquiry(inquirySetting: InquirySetting): Observable<EmptyResp> {
        // The repository sets admissionTime and syncDay to null on every entry of the passed
        // object before sending it.
        return homeRepository.modifyInquiry(inquirySetting)
    }

}
