/*
 * Implements OrderService by passing every call, arguments unchanged, to a single OrderRepository
 * and returning its Observable as is. The repository is created on the first call and reused by
 * all later calls on the same instance. No threading, caching or response mapping happens at this
 * layer, so any such behaviour comes from the repository or from the subscriber. Exposing a new
 * endpoint means adding it to OrderRepository, declaring it in OrderService and forwarding it
 * here.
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

class OrderServiceImpl : OrderService {

    /**
     * by lazy delays building the repository until the first method call. Kotlin's default lazy
     * mode is synchronized, so concurrent first calls still share one instance.
     */
    private val orderRepository by lazy { OrderRepository() }

    override fun getDetails(): Observable<BaseResp<PeopleInfoEntity>> {
        return orderRepository.getDetails()
    }

    override fun getOrderList(
        pageNum: Int,
        pageSize: Int,
        status: String?
    ): Observable<BaseResp<DataListRes<OrderRes>>> {
        return orderRepository.getOrderList(pageNum, pageSize, status)
    }

    override fun getOrderDetail(orderNum: String): Observable<BaseResp<OrderRes>> {
        return orderRepository.getOrderDetail(orderNum)
    }

    override fun getHomeNum(): Observable<BaseResp<HomeNumRes>> {
        return orderRepository.getHomeNum()
    }

    override fun getLatestOrder(patientId: String): Observable<BaseResp<OrderRes>> {
        return orderRepository.getLatestOrder(patientId)
    }

    override fun acceptOrder(orderNum: String, medicalCommodityId: String): Observable<EmptyResp> {
        return orderRepository.acceptOrder(orderNum, medicalCommodityId)
    }

    /**
     * An override may not declare a default value. Omitting duration through an OrderService
     * reference therefore yields the interface's 0, while a null passed here reaches
     * OrderRepository.finishOrder, where !! throws.
     */
    override fun finishOrder(orderNum: String, duration: Int?): Observable<EmptyResp> {
        return orderRepository.finishOrder(orderNum, duration)
    }

    override fun deleteOrder(orderNum: String): Observable<EmptyResp> {
        return orderRepository.deleteOrder(orderNum)
    }

    override fun sendOpinion(optionReq: OptionReq): Observable<EmptyResp> {
        return orderRepository.sendOpinion(optionReq)
    }

    override fun updateEndTime(orderNum: String): Observable<EmptyResp> {
        return orderRepository.updateEndTime(orderNum)
    }

    /**
     * The DoorServiceOrder is handed on untouched, so any field the caller changes after this call
     * but before subscription would still be seen when the body is built.
     */
    override fun refuseOrder(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp> {
        return orderRepository.refuseOrder(doorServiceOrder)
    }

    override fun finishOrderDoor(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp> {
        return orderRepository.finishOrderDoor(doorServiceOrder)
    }

    override fun deleteOrderDoor(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp> {
        return orderRepository.deleteOrderDoor(doorServiceOrder)
    }

    override fun acceptOrderDoor(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp> {
        return orderRepository.acceptOrderDoor(doorServiceOrder)
    }

    override fun acceptListDoor(): Observable<BaseResp<List<UnAcceptOrder>>> {
        return orderRepository.acceptListDoor()
    }

    override fun doctorReceiveOutOfTime(doorServiceOrder: DoorServiceOrder): Observable<EmptyResp> {
        return orderRepository.doctorReceiveOutOfTime(doorServiceOrder)
    }

    override fun orderDetailDoor(orderNum: String): Observable<BaseResp<DoorServiceOrder>> {
        return orderRepository.orderDetailDoor(orderNum)
    }

    override fun orderListDoor(
        pageNum: Int,
        pageSize: Int,
        status: String?
    ): Observable<BaseResp<DataListRes<DoorServiceOrder>>> {
        return orderRepository.orderListDoor(pageNum, pageSize, status)
    }

    /**
     * The userId string is forwarded as is, with no trimming or checking.
     */
    override fun getAppUserDOByUserId(userId: String): Observable<BaseResp<UserInfo>> {
        return orderRepository.getAppUserDOByUserId(userId)
    }

}
