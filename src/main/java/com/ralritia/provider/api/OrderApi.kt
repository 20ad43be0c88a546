/*
 * Declares Retrofit calls for re-visit orders and home-visit orders, patient history and health
 * records, and order prescriptions, each returning an RxJava Observable that sends nothing until
 * subscribed. Online and home-visit actions come in pairs on different paths, such as acceptOrder
 * and acceptOrderDoor, so the caller must pick the method that matches the order type. Nullable
 * query arguments such as status or patientId are left out of the URL when null. updateEndTime
 * posts to the order path named doctorReceiveOutOfTime, while doctorReceiveOutOfTime posts to the
 * homeCare path of the same name; the two are not interchangeable.
 */
package com.ralritia.provider.api

import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.provider.URLConstant
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.provider.data.UnAcceptOrder
import com.ralritia.provider.data.UserInfo
import com.ralritia.provider.data.request.AddCaseHistoryReq
import com.ralritia.provider.data.response.InquiryDetailRes
import com.ralritia.provider.data.response.NewHealthRecordRes
import com.ralritia.provider.data.response.OfflineCase
import com.ralritia.provider.data.response.OperationVO
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.data.response.PatientInquiryRecordListRes
import com.ralritia.provider.data.response.PatientPhysicalInfoRes
import com.ralritia.provider.data.response.PhysicalExaminationVO
import com.ralritia.provider.data.response.PrescriptionRes

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 复诊接单 详情 患者信息
 *
 */
interface OrderApi {

    //复诊订单列表
    @GET(URLConstant.GET_ORDER_LIST)
    fun getOrderList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("status") status: String?
    ):
            Observable<BaseResp<DataListRes<OrderRes>>>

    //复诊待接单列表
    @GET(URLConstant.ACCEPT_ORDER_LIST_DOOR)
    fun acceptListDoor():
            Observable<BaseResp<List<UnAcceptOrder>>>

    //复诊待接单详情
    @GET(URLConstant.ORDER_DETAIL_DOOR)
    fun orderDetailDoor(@Query("orderNum") orderNum: String):
            Observable<BaseResp<DoorServiceOrder>>

    //上门订单列表
    @GET(URLConstant.ORDER_LIST_DOOR)
    fun orderListDoor(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("status") status: String?):
            Observable<BaseResp<DataListRes<DoorServiceOrder>>>


    //查找问诊信息
    @GET(URLConstant.INQUIRY_DETAIL)
    fun getInquiryDetail(@Query("orderNum") orderNum: String): Observable<BaseResp<InquiryDetailRes>>

    //接单
    @POST(URLConstant.ACCEPT_ORDER)
    fun acceptOrder(@Body params: RequestBody): Observable<EmptyResp>

    //上门接单
    @POST(URLConstant.ACCEPT_ORDER_DOOR)
    fun acceptOrderDoor(@Body params: RequestBody): Observable<EmptyResp>


    //删除复诊列表信息
    @POST(URLConstant.DELETE_ORDER)
    fun deleteOrder(@Body params: RequestBody): Observable<EmptyResp>

    //删除上门信息
    @POST(URLConstant.DELETE_ORDER_DOOR)
    fun deleteOrderDoor(@Body params: RequestBody): Observable<EmptyResp>

    //订单详情
    @GET(URLConstant.GET_ORDER_DETAIL)
    fun getOrderDetail(@Query("orderNum") orderNum: String): Observable<BaseResp<OrderRes>>

    //获取历史订单
    @GET(URLConstant.GET_LATEST_ORDER)
    fun getLatestOrder(@Query("patientId") patientId: String): Observable<BaseResp<OrderRes>>

    //获取用户信息
    @GET(URLConstant.GET_APPUSER_BY_USERID)
    fun getAppUserDOByUserId(@Query("userId") userId: String): Observable<BaseResp<UserInfo>>

    //获取患者信息
    @GET(URLConstant.GET_PATIENT_LIST)
    fun getPatientList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResp<DataListRes<OrderRes>>>

    //获取新患者信息
    @GET(URLConstant.NEW_PATIENT_MANAGER_LIST)
    fun getNewPatientList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResp<DataListRes<OrderRes>>>

    //获取历史信息
    @GET(URLConstant.GET_PATIENT_RECORD)
    fun getPatientRecord(@Query("patientId") patientId: String?): Observable<BaseResp<List<OrderRes>>>

    //获取健康档案
    @GET(URLConstant.GET_PATIENT_CASE)
    fun getPatientCase(@Query("orderNum") orderNum: String?): Observable<BaseResp<PatientCaseInfo>>

    //获取患者问诊记录
    @GET(URLConstant.PATIENT_INQUIRY_RECORD)
    fun getPatientInquiryRecord(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("patientId") patientId: String
    ): Observable<BaseResp<DataListRes<PatientInquiryRecordListRes>>>

    //获取健康记录
    @GET(URLConstant.NEW_HEALTH_RECORD)
    fun getNewHealthRecord( @Query("userId") userId: String): Observable<BaseResp<NewHealthRecordRes>>

    //获取检查记录
    @GET(URLConstant.PATIENT_EXAMINATION_RECORD_LIST)
    fun getExaminationRecordList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("userId") userId: String,): Observable<BaseResp<DataListRes<PhysicalExaminationVO>>>

    //获取手术记录
    @GET(URLConstant.PATIENT_SURGICAL_RECORD_LIST)
    fun getSurgicalRecordList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("userId") userId: String,): Observable<BaseResp<DataListRes<OperationVO>>>

    //获取既往门诊记录
    @GET(URLConstant.PATIENT_OFFLINE_MEDICAL_RECORD_LIST)
    fun getOfflineMedicalRecordList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("userId") userId: String,): Observable<BaseResp<DataListRes<OfflineCase>>>

    //获取患者身体信息
    @GET(URLConstant.GET_PATIENT_PHYSICAL_INFORMATION)
    fun getPatientPhysicalInfo( @Query("userId") userId: String): Observable<BaseResp<PatientPhysicalInfoRes>>

    // 健康信息更新
    @POST(URLConstant.GET_PATIENT_UPDATE_CASE)
    fun updatePatientCase(@Body params: RequestBody): Observable<EmptyResp>

    // 发送意见
    @POST(URLConstant.SEND_OPINION)
    fun sendOpinion(@Body params: RequestBody): Observable<EmptyResp>

    /**
     * Loads one health record by numeric id. The reply's data is parsed into AddCaseHistoryReq, so
     * that class's fields decide what is read from this response.
     */
    @GET(URLConstant.GET_CASE_DETAIL)
    fun getCaseDetail(@Query("id") id: Long): Observable<BaseResp<AddCaseHistoryReq>>


    //当接单后关闭问诊 发送一个更新问诊结束时间请求告诉后台正式问诊信息本次已经终止不在消息中显示
    @POST(URLConstant.UPDATE_ENDTIME)
    fun updateEndTime(@Body params: RequestBody): Observable<EmptyResp>

    /**
     * Posts prescriptions to the add path. Unlike the other write calls, which return EmptyResp,
     * it keeps the response data typed as Any, so whatever the converter produces reaches the
     * caller without a declared type. Callers must check its shape before use.
     */
    @POST(URLConstant.ADD_MULTIPLE_PRE)
    fun addMultiplePre(@Body params: RequestBody): Observable<BaseResp<Any>>

    //完成订单
    @POST(URLConstant.FINISH_ORDER)
    fun finishOrder(@Body params: RequestBody): Observable<EmptyResp>

    //完成订单(上门
    @POST(URLConstant.FINISH_ORDER_DOOR)
    fun finishOrderDoor(@Body params: RequestBody): Observable<EmptyResp>

    //获取处方
    @GET(URLConstant.Query_ORDER_PRE)
    fun queryOrderPrescription(): Observable<BaseResp<ArrayList<PrescriptionRes>>>

    //获取处方的自画PDF
    @GET(URLConstant.QUERY_SELF_AUTOGRAPH)
    fun querySelfAutograph(): Observable<BaseResp<String>>

    //拒绝订单
    @POST(URLConstant.REFUSE_ORDER)
    fun refuseOrder(@Body params: RequestBody): Observable<EmptyResp>

    //判断医生是否有超时未接的订单
    @POST(URLConstant.DOCTOR_RECEIVE_OUT_OF_TIME)
    fun doctorReceiveOutOfTime(@Body params: RequestBody): Observable<EmptyResp>
}
