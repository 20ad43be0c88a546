/*
 * Declares Retrofit calls for the home screen, consultation settings, the home-visit service
 * package, the to-do list and prescription review, each returning an RxJava Observable that sends
 * nothing until subscribed. @Query arguments become URL query parameters, and @Body takes a
 * RequestBody the caller has already encoded, so this interface does not choose the body format.
 * Calls that only report success return EmptyResp, and data calls wrap their payload in BaseResp,
 * with DataListRes for paged results. getProjectDetail fills most queries from Kotlin default
 * arguments evaluated on each call; its role default reads the signed-in identity and adds one, so
 * identity 0 is sent as role=1.
 */
package com.ralritia.provider.api

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.provider.URLConstant
import com.ralritia.provider.data.DoorServiceData
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.data.InquirySetting
import com.ralritia.provider.data.response.ConsultingSettingRes
import com.ralritia.provider.data.response.DoorServiceSelectRightRes
import com.ralritia.provider.data.response.HomeNumRes
import com.ralritia.provider.data.response.PrescriptionPoolListRes
import com.ralritia.provider.data.response.StatisticalDataRes

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * 主页接口
 *
 */
interface HomeApi {

    //员工详情(包括医生药师)
    @GET(URLConstant.GET_DETAILS)
    fun getDetails(@Query("userId") userId: String): Observable<BaseResp<PeopleInfoEntity>>

    //首页未读消息
    @GET(URLConstant.GET_HOME_NUM)
    fun getHomeNum(): Observable<BaseResp<HomeNumRes>>

    //获取问诊费设置
    @GET(URLConstant.VOICE_SETTING)
    fun getInquiryVO(): Observable<BaseResp<InquirySetting>>

    //修改问诊费用
    @POST(URLConstant.VOICE_SETTING)
    fun modifyInquiry(@Body params: RequestBody): Observable<EmptyResp>

    //获取问诊设置
    @GET(URLConstant.GET_ADVISORY)
    fun getAdvisory(): Observable<BaseResp<ConsultingSettingRes>>

    //保存问诊设置
    @POST(URLConstant.SAVE_ADVISORY)
    fun saveAdvisory(@Body params: RequestBody): Observable<EmptyResp>

    //获取验证码
    @POST(URLConstant.PHARMACIST_GET_CODE)
    fun getPharmacistVerificationCode(@Body params: RequestBody): Observable<EmptyResp>

    /**
     * 获取服务商品列表
     */
    @GET(URLConstant.GET_PROJECT_LSIT_ALL)
    fun getProjectSortList(): Observable<BaseResp<List<String>>>

    /**
     * 获取服务权益
     */
    @GET(URLConstant.GET_PROJECT_LIST_DETAIL)
    fun getProjectDetail(@Query("parentId") parentId: Int,
                         @Query("cityId") cityId: Int,
                         @Query("type") type: String,
                         @Query("pageNum") pageNum: Int =1,
                         @Query("pageSize") pageSize: Int =999,
                         @Query("status") status: Int =1,
                         @Query("channel") channel: Int =3,
                         @Query("role") role: Int =BaseApplication.app.mUserInfoRes.identity+1,
                         @Query("withAOTC") withAotc: String ="0"): Observable<BaseResp<DataListRes<DoorServiceSelectRightRes>>>

    /**
     * 查询服务包列表
     */
    @GET(URLConstant.GET_PROJECT_LSIT)
    fun getProjectComList(): Observable<BaseResp<List<DoorServiceData>>>

    /**
     * 添加服务包内商品
     */
    @POST(URLConstant.ADD_PROJECT)
    fun addProject(@Body params: RequestBody): Observable<EmptyResp>

    /**
     * 修改服务包
     */
    @PUT(URLConstant.UPDATE_PROJECT)
    fun updateProject(@Body params: RequestBody): Observable<EmptyResp>

    /**
     * 上下架服务包内商品
     */
    @PUT(URLConstant.UPDATE_SHELF)
    fun updateShelf(@Body params: RequestBody): Observable<EmptyResp>

    /**
     * 删除服务包内商品
     */
    @PUT(URLConstant.DELETE_PROJECT)
    fun deleteProject(@Body params: RequestBody): Observable<EmptyResp>

    /**
     * 查询代办列表
     */
    @GET(URLConstant.GET_TODO_LIST)
    fun todoList(@Query("date") date: String): Observable<BaseResp<List<DoorServiceOrder>>>

    /**
     * Fetches one page of prescriptions waiting for review, filtered by checkStatus and scoped to
     * userId. All four arguments are non-null, so each is always sent. The caller keeps the page
     * counter, and nothing here checks its range.
     */
    @GET(URLConstant.AUDIT_PRESCRIPTION_POOL_LIST)
    fun getPrescriptionPoolList(@Query("checkStatus") checkStatus: Int,
                                @Query("pageNum") pageNum: Int,
                                @Query("pageSize") pageSize: Int,
                                @Query("userId") userId: String): Observable<BaseResp<DataListRes<PrescriptionPoolListRes>>>

    /**
     * Posts a review decision to the prescription check path. Only success or failure comes back
     * through EmptyResp, so a caller that wants the updated pool must fetch it again, for example
     * through getPrescriptionPoolList.
     */
    @POST(URLConstant.PRESCRIPTION_RECEIVE)
    fun receivePrescription(@Body params: RequestBody): Observable<EmptyResp>

    /**
     * Reads the review-center counters for the given userId as a single StatisticalDataRes object
     * rather than as a page.
     */
    @GET(URLConstant.AUDIT_CENTER_STATISTICAL_DATA)
    fun getAuditCenterStatisticalData(@Query("userId") userId: String): Observable<BaseResp<StatisticalDataRes>>
}
