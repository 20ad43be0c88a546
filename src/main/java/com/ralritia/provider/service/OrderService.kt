/*
 * Declares the order operations that OrderServiceImpl fulfils by delegating to OrderRepository,
 * with every method returning an RxJava Observable for the caller to subscribe to. It covers
 * consultation orders, door-service orders, home counts and user lookup. The patient-record,
 * inquiry, signature, prescription and case reads of OrderRepository are not part of this
 * contract.
 */
package com.ralritia.provider.service

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.data.UnAcceptOrder
import com.ralritia.provider.data.UserInfo
import com.ralritia.provider.data.request.OptionReq
import com.ralritia.provider.data.response.HomeNumRes
import com.ralritia.provider.data.response.OrderRes

import io.reactivex.Observable

interface OrderService {

    fun getDetails(): Observable<BaseResp<PeopleInfoEntity>>

    /**
     * status may be null and is passed through unchanged to the repository.
     */
    fun getOrderList(
        pageNum: Int,
        pageSize: Int,
        status: String?
    ): Observable<BaseResp<DataListRes<OrderRes>>>

    fun getOrderDetail(orderNum: String): Observable<BaseResp<OrderRes>>

    fun getHomeNum(): Observable<BaseResp<HomeNumRes>>

    fun getLatestOrder(patientId: String): Observable<BaseResp<OrderRes>>

    fun acceptOrder(orderNum: String, medicalCommodityId: String): Observable<EmptyResp>

    /**
     * The default of 0 is declared here, so callers using this interface who omit duration send 0.
     * An implementation cannot declare its own default, and an explicit null is passed straight
     * through.
     */
    fun finishOrder(orderNum: String, duration: Int? = 0): Observable<EmptyResp>

    fun deleteOrder(orderNum: String): Observable<EmptyResp>

    fun updateEndTime(orderNum: String): Observable<EmptyResp>

    fun getAppUserDOByUserId(userId: String): Observable<BaseResp<UserInfo>>

    fun sendOpinion(optionReq: OptionReq): Observable<EmptyResp>

    fun refuseOrder(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp>

    fun finishOrderDoor(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp>

    fun deleteOrderDoor(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp>

    fun acceptOrderDoor(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp>

    /**
     * The only method here with neither arguments nor paging that still returns a list.
     */
    fun acceptListDoor(): Observable<BaseResp<List<UnAcceptOrder>>>

    fun doctorReceiveOutOfTime(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp>

    fun orderDetailDoor(orderNum: String): Observable<BaseResp<DoorServiceOrder>>

    fun orderListDoor(
        pageNum: Int,
        pageSize: Int,
        status: String?
    ): Observable<BaseResp<DataListRes<DoorServiceOrder>>>
}
