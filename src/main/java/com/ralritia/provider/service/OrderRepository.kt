/*
 * Builds the network calls for consultation orders, door-service orders, patient health records
 * and inquiry history, and returns each as an RxJava Observable that this class never subscribes
 * to. Every method calls RetrofitFactory.instance.createApiService at call time for either the
 * HomeApi or the OrderApi interface, then invokes the matching endpoint. Read calls forward ids
 * and paging arguments exactly as given. Write calls first turn an object into a body through the
 * inherited getRequestJsonBody. The class declares no fields of its own, and only getDetails reads
 * shared state: the user record on BaseApplication.app.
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
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.data.UnAcceptOrder
import com.ralritia.provider.data.UserInfo
import com.ralritia.provider.data.request.AddCaseHistoryReq
import com.ralritia.provider.data.request.AddMultiplePreReq
import com.ralritia.provider.data.request.OptionReq
import com.ralritia.provider.data.request.OrderReq
import com.ralritia.provider.data.response.HomeNumRes
import com.ralritia.provider.data.response.InquiryDetailRes
import com.ralritia.provider.data.response.NewHealthRecordRes
import com.ralritia.provider.data.response.OfflineCase
import com.ralritia.provider.data.response.OperationVO
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.data.response.PatientInquiryRecordListRes
import com.ralritia.provider.data.response.PatientPhysicalInfoRes
import com.ralritia.provider.data.response.PhysicalExaminationVO

import io.reactivex.Observable

/**
 * getRequestJsonBody comes from BaseRepository and is used by every method that sends a body.
 * Threads, retries and error handling are all left to whoever subscribes to the returned
 * Observable.
 */
class OrderRepository : BaseRepository() {

    /**
     * The doctor id is read when this method runs, not when the Observable is subscribed, so
     * BaseApplication.app.mUserInfoRes must already be filled in by then. The id goes to the
     * endpoint in its string form.
     */
    fun getDetails(): Observable<BaseResp<PeopleInfoEntity>> {
        val doctorId = BaseApplication.app.mUserInfoRes.id
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .getDetails(doctorId.toString())
    }

    /**
     * pageNum and pageSize reach OrderApi unchanged, so the page base and any size limit are set
     * by the server. A null status is forwarded as null and is never swapped for a default filter.
     */
    fun getOrderList(
        pageNum: Int,
        pageSize: Int,
        status: String?
    ): Observable<BaseResp<DataListRes<OrderRes>>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getOrderList(pageNum, pageSize, status)
    }

    fun getOrderDetail(orderNum: String): Observable<BaseResp<OrderRes>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getOrderDetail(orderNum)
    }

    /**
     * Like getDetails, this goes through HomeApi rather than OrderApi.
     */
    fun getHomeNum(): Observable<BaseResp<HomeNumRes>> {
        return RetrofitFactory.instance.createApiService(HomeApi::class.java)
            .getHomeNum()
    }

    /**
     * Looks the order up by patient id, not by order number.
     */
    fun getLatestOrder(patientId: String): Observable<BaseResp<OrderRes>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getLatestOrder(patientId)
    }

    /**
     * Builds a fresh OrderReq on each call and sets only the order number and commodity id. Every
     * other OrderReq field keeps the value the class gives it by default when the body is built.
     */
    fun acceptOrder(orderNum: String, medicalCommodityId: String): Observable<EmptyResp> {
        val req = OrderReq()
        req.orderNum = orderNum
        req.medicalCommodityId = medicalCommodityId
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .acceptOrder(
                getRequestJsonBody(req)
            )
    }

    /**
     * Leaving duration out sends 0. Passing an explicit null makes the !! below throw
     * NullPointerException here, before any request object reaches the API. Calls made through
     * OrderService that omit duration get that interface's own default of 0.
     */
    fun finishOrder(orderNum: String, duration: Int? = 0): Observable<EmptyResp> {
        val req = OrderReq()
        req.orderNum = orderNum
        req.callDuration = duration!!
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .finishOrder(
                getRequestJsonBody(req)
            )
    }

    /**
     * The body carries only orderNum, the same shape updateEndTime sends; only the endpoint
     * differs.
     */
    fun deleteOrder(orderNum: String): Observable<EmptyResp> {
        val req = OrderReq()
        req.orderNum = orderNum
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .deleteOrder(
                getRequestJsonBody(req)
            )
    }

    /**
     * Sends a new OrderReq holding just the order number. No time value is set on the client side.
     */
    fun updateEndTime(orderNum: String): Observable<EmptyResp> {
        val req = OrderReq()
        req.orderNum = orderNum
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .updateEndTime(
                getRequestJsonBody(req)
            )
    }

    fun getAppUserDOByUserId(userId: String): Observable<BaseResp<UserInfo>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getAppUserDOByUserId(userId)
    }

    /**
     * Unlike acceptOrder, the caller builds the OptionReq, and it is sent exactly as given.
     */
    fun sendOpinion(optionReq: OptionReq): Observable<EmptyResp> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .sendOpinion(getRequestJsonBody(optionReq))
    }

    /**
     * The door-service writes (refuse, finish, delete, accept, out-of-time receive) each send the
     * caller's whole DoorServiceOrder as the body. The caller must therefore fill in whatever
     * fields each action needs, since nothing here checks or changes them.
     */
    fun refuseOrder(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .refuseOrder(getRequestJsonBody(doorServiceOrder))
    }

    fun finishOrderDoor(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .finishOrderDoor(getRequestJsonBody(doorServiceOrder))
    }

    fun deleteOrderDoor(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .deleteOrderDoor(getRequestJsonBody(doorServiceOrder))
    }

    fun acceptOrderDoor(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .acceptOrderDoor(getRequestJsonBody(doorServiceOrder))
    }

    /**
     * Returns a plain list inside BaseResp rather than a DataListRes page, so it takes no paging
     * arguments.
     */
    fun acceptListDoor(): Observable<BaseResp<List<UnAcceptOrder>>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .acceptListDoor()
    }

    fun doctorReceiveOutOfTime(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .doctorReceiveOutOfTime(getRequestJsonBody(doorServiceOrder))
    }

    fun orderDetailDoor(orderNum: String): Observable<BaseResp<DoorServiceOrder>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .orderDetailDoor(orderNum)
    }

    /**
     * The door-service counterpart of getOrderList, with the same pass-through handling of paging
     * and of a null status.
     */
    fun orderListDoor(
        pageNum: Int,
        pageSize: Int,
        status: String?
    ): Observable<BaseResp<DataListRes<DoorServiceOrder>>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .orderListDoor(pageNum, pageSize, status)
    }

    /**
     * The patient-record reads from here on take the patient's userId as a string. The list
     * variants page with pageNum and pageSize, like the order lists.
     */
    fun getPatientPhysicalInfo(userId: String): Observable<BaseResp<PatientPhysicalInfoRes>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getPatientPhysicalInfo(userId)
    }

    fun getNewHealthRecord(userId: String): Observable<BaseResp<NewHealthRecordRes>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getNewHealthRecord(userId)
    }

    fun getExaminationRecordList(pageNum: Int, pageSize: Int, userId: String): Observable<BaseResp<DataListRes<PhysicalExaminationVO>>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getExaminationRecordList(pageNum, pageSize, userId)
    }

    fun getOfflineMedicalRecordList(pageNum: Int, pageSize: Int, userId: String): Observable<BaseResp<DataListRes<OfflineCase>>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getOfflineMedicalRecordList(pageNum, pageSize, userId)
    }

    fun getSurgicalRecordList(pageNum: Int, pageSize: Int, userId: String): Observable<BaseResp<DataListRes<OperationVO>>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getSurgicalRecordList(pageNum, pageSize, userId)
    }

    /**
     * Keyed by patientId, unlike the record lists above, which take userId.
     */
    fun getPatientInquiryRecord(pageNum: Int, pageSize: Int, patientId: String): Observable<BaseResp<DataListRes<PatientInquiryRecordListRes>>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getPatientInquiryRecord(pageNum, pageSize, patientId)
    }

    fun getInquiryDetail(orderNum: String): Observable<BaseResp<InquiryDetailRes>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getInquiryDetail(orderNum)
    }

    /**
     * Sends no identifying argument at all. The result is a bare String wrapped in BaseResp.
     */
    fun querySelfAutograph(): Observable<BaseResp<String>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .querySelfAutograph(
            )
    }
    /**
     * The response payload is typed Any, so callers can only rely on the BaseResp envelope itself.
     */
    fun addMultiplePre(info: AddMultiplePreReq): Observable<BaseResp<Any>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .addMultiplePre(
                getRequestJsonBody(info))
    }
    /**
     * The id here is a Long, while the other lookups take String ids. The case detail comes back
     * typed as the request class AddCaseHistoryReq.
     */
    fun getCaseDetail(id: Long): Observable<BaseResp<AddCaseHistoryReq>> {
        return RetrofitFactory.instance.createApiService(OrderApi::class.java)
            .getCaseDetail(id)
    }
}
