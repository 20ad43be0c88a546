package com.ralritia.provider.service

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.provider.data.DoorServiceData
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.data.InquirySetting
import com.ralritia.provider.data.response.ConsultingSettingRes
import com.ralritia.provider.data.response.OrderRes

import io.reactivex.Observable

/**
 * The contract for the home screen calls. HomeServiceImpl implements it by passing each call
 * straight to HomeRepository. Not every repository call is declared here: getPatientCase,
 * updatePatientCase and getProjectDetail exist only as extra members of HomeServiceImpl. The
 * prescription pool, statistics, receive and verification code calls exist only on HomeRepository.
 * Code that holds a HomeService reference cannot reach any of these. Every method returns an
 * RxJava Observable, so a request is only made once it is subscribed.
 */
interface HomeService {
    /**
     * 获取个人详情
     * @return Observable<BaseResp<PeopleInfoEntity>>
     */
    fun getDetails(): Observable<BaseResp<PeopleInfoEntity>>

    /**
     * 查询问诊配置
     * @return Observable<BaseResp<ConsultingSettingRes>>
     */
    fun getAdvisory(): Observable<BaseResp<ConsultingSettingRes>>

    /**
     * 获取患者列表
     * @param pageNum Int
     * @param pageSize Int
     * @return Observable<BaseResp<DataListRes<OrderRes>>>
     */
    fun getPatientList(pageNum: Int, pageSize: Int): Observable<BaseResp<DataListRes<OrderRes>>>

    /**
     * 获取患者档案列表
     * @param patientId String
     * @return Observable<BaseResp<List<OrderRes>>>
     */
    fun getPatientRecord(patientId: String?): Observable<BaseResp<List<OrderRes>>>

    /**
     * 查询上架项目列表
     * @return Observable<BaseResp<List<DoorServiceData>>>
     */
    fun getProjectComList(): Observable<BaseResp<List<DoorServiceData>>>

    /**
     * 添加上架
     * @param doorServiceData DoorServiceData
     * @return Observable<EmptyResp>
     */
    fun addProject(doorServiceData: DoorServiceData): Observable<EmptyResp>

    /**
     * 修改上架
     * @param doorServiceData DoorServiceData
     * @return Observable<EmptyResp>
     */
    fun updateProject(doorServiceData: DoorServiceData): Observable<EmptyResp>

    /**
     * 获取所有项目分组
     * @return Observable<BaseResp<List<String>>>
     */
    fun getProjectSortList(): Observable<BaseResp<List<String>>>

    /**
     * 上下架
     * @param doorServiceData DoorServiceData
     * @return Observable<EmptyResp>
     */
    fun updateShelf(doorServiceData: DoorServiceData): Observable<EmptyResp>

    /**
     * 删除项目
     * @param projectId String
     * @return Observable<EmptyResp>
     */
    fun deleteProject(projectId: String): Observable<EmptyResp>

    /**
     * 导诊待办
     * @param date String
     * @return Observable<BaseResp<List<DoorServiceOrder>>>
     */
    fun todoList(date: String): Observable<BaseResp<List<DoorServiceOrder>>>

    /**
     *  提交问诊配置信息
     * @param consultingSettingRes ConsultingSettingRes
     * @return Observable<EmptyResp>
     */
    fun saveAdvisory(consultingSettingRes: ConsultingSettingRes): Observable<EmptyResp>

    /**
     * 获取导诊配置
     * @return Observable<BaseResp<InquirySetting>>
     */
    fun getInquiryVO(): Observable<BaseResp<InquirySetting>>

    /**
     * 配置导诊配置
     * @param inquirySetting InquirySetting
     * @return Observable<EmptyResp>
     */
    fun modifyInquiry(inquirySetting: InquirySetting): Observable<EmptyResp>

}
