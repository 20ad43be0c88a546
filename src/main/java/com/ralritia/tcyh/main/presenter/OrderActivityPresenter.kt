/*
 * Sends order actions for the order screen through `OrderServiceImpl` and reports results to
 * `IOrderView`. The plain-order actions use `orderNum`, and finishing or changing the end time
 * chains into `getLatestOrder`, which refreshes the view through `orderDetail`. The door-service
 * actions wrap `orderNum` (and, for accept, `medicalCommodityId`) in a `DoorServiceOrder` body.
 * Each request is tied to the presenter's lifecycle provider. The two detail loaders and
 * `getLatestOrder` cast `mContext` to `PermissionActivity`, and the other actions cast it to
 * `Activity`; a host that is not of that type makes the cast throw.
 */
package com.ralritia.tcyh.main.presenter

import android.app.Activity
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.presenter.BaseActivityPresenter
import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.service.OrderServiceImpl
import com.ralritia.tcyh.main.view.IOrderView

class OrderActivityPresenter(activity: BaseActivity) :
    BaseActivityPresenter<IOrderView>(activity) {
    private val orderService: OrderServiceImpl by lazy {
        OrderServiceImpl()
    }

    /**
     * 获取订单详情
     */
    fun getOrderDetail(orderNum: String) {
        orderService.getOrderDetail(orderNum).submit(
            DefaultObserver(
                context = mContext as PermissionActivity,
                lifecycleProvider = lifecycleProvider,
                view = mRootView,
                onSuccess = { resp ->
                    mRootView.orderDetail(resp)
                }
            )
        )
    }

    /**
     * 删除订单
     */
    fun deleteOrder(orderNum: String?) {
        // Null or empty `orderNum` returns silently, so no request is made and the view gets no
        // callback.
        orderNum ?: return
        if (orderNum.isEmpty()) return
        orderService.deleteOrder(orderNum).submit(
            DefaultEmptyObserver(
                context = mContext as Activity,
                lifecycleProvider = lifecycleProvider,
                view = mRootView,
                onSuccess = {
                    mRootView.deleteSuccess()
                }
            )
        )
    }

    /**
     * 完成订单
     */
    fun finishOrder(orderNum: String?, patientId: String? = null) {
        orderNum ?: return
        if (orderNum.isEmpty()) return
        // `patientId` is required even though the service call does not use it, because on success
        // it is passed to `getLatestOrder`. With `patientId` null or empty the order is not
        // finished at all, which is also why its default value of null makes a call that gives
        // only `orderNum` a no-op.
        patientId ?: return
        if (patientId.isEmpty()) return
        orderService.finishOrder(orderNum).submit(
            DefaultEmptyObserver(
                context = mContext as Activity,
                lifecycleProvider = lifecycleProvider,
                view = mRootView,
                onSuccess = {
                    getLatestOrder(patientId)
                }
            )
        )
    }

    /**
     * 修改订单结束日期
     */
    fun updateEndTime(orderNum: String?, patientId: String?) {
        orderNum ?: return
        if (orderNum.isEmpty()) return
        patientId ?: return
        if (patientId.isEmpty()) return
        // Like `finishOrder`, the success callback reloads the latest order for the patient rather
        // than re-fetching by `orderNum`, so the view receives the patient's newest order through
        // `orderDetail`.
        orderService.updateEndTime(orderNum).submit(
            DefaultEmptyObserver(
                context = mContext as Activity,
                lifecycleProvider = lifecycleProvider,
                view = mRootView,
                onSuccess = {
                    getLatestOrder(patientId)
                }
            )
        )
    }

    /**
     * 根据patientId获取最新订单
     */
    fun getLatestOrder(patientId: String?) {
        // Shared by the screen and by the two success callbacks above. The result goes to the same
        // `orderDetail` callback as `getOrderDetail`.
        patientId ?: return
        if (patientId.isEmpty()) return
        orderService.getLatestOrder(patientId).submit(
            DefaultObserver(
                context = mContext as PermissionActivity,
                lifecycleProvider = lifecycleProvider,
                view = mRootView,
                onSuccess = { resp ->
                    mRootView.orderDetail(resp)
                },
            )
        )
    }

    /**
     * 上门服务订单详情
     */
    fun orderDetailDoor(orderNum: String?) {
        // Only null is rejected here. An empty `orderNum` is still sent to the service.
        orderNum ?: return
        orderService.orderDetailDoor(orderNum).submit(
            DefaultObserver(
                context = mContext as PermissionActivity,
                lifecycleProvider = lifecycleProvider,
                view = mRootView,
                onSuccess = { resp ->
                    mRootView.orderDetail(resp)
                }
            )
        )
    }

    /**
     * 删除上门服务订单
     */
    fun deleteOrderDoor(orderNum: String?) {
        orderNum ?: return
        // The door-service endpoints take an order object instead of a bare number, so only
        // `orderNum` is set here and other fields stay at their `DoorServiceOrder` defaults.
        val doorOrder = DoorServiceOrder().apply {
            this.orderNum = orderNum
        }
        orderService.deleteOrderDoor(doorOrder).submit(
            DefaultEmptyObserver(
                context = mContext as Activity,
                lifecycleProvider = lifecycleProvider,
                view = mRootView,
                onSuccess = {
                    mRootView.deleteSuccess()
                }
            )
        )
    }

    /**
     * 接受上门服务订单
     */
    fun acceptOrderDoor(orderNum: String?, medicalCommodityId: String?) {
        orderNum ?: return
        // Both values must be non-null, but empty strings pass through to the request.
        medicalCommodityId ?: return
        val doorOrder = DoorServiceOrder().apply {
            this.orderNum = orderNum
            this.medicalCommodityId = medicalCommodityId
        }
        orderService.acceptOrderDoor(doorOrder).submit(
            DefaultEmptyObserver(
                context = mContext as Activity,
                lifecycleProvider = lifecycleProvider,
                view = mRootView,
                onSuccess = {
                    mRootView.acceptSuccess()
                }
            )
        )
    }

    /**
     * 拒绝上门服务订单
     */
    fun refuseOrder(orderNum: String?) {
        // Null `orderNum` returns without a request or a view callback. On success the view is
        // told through `refuseSuccess`.
        orderNum ?: return
        val doorOrder = DoorServiceOrder().apply {
            this.orderNum = orderNum
        }
        orderService.refuseOrder(doorOrder).submit(
            DefaultEmptyObserver(
                context = mContext as Activity,
                lifecycleProvider = lifecycleProvider,
                view = mRootView,
                onSuccess = {
                    mRootView.refuseSuccess()
                }
            )
        )
    }

    /**
     * 完成上门服务订单
     */
    fun finishOrderDoor(orderNum: String?) {
        // On success the view is notified through `finishSuccess`.
        orderNum ?: return
        val doorOrder = DoorServiceOrder().apply {
            this.orderNum = orderNum
        }
        orderService.finishOrderDoor(doorOrder).submit(
            DefaultEmptyObserver(
                context = mContext as Activity,
                lifecycleProvider = lifecycleProvider,
                view = mRootView,
                onSuccess = {
                    mRootView.finishSuccess()
                }
            )
        )
    }

    /**
     * 医生超时接单
     */
    fun doctorReceiveOutOfTime(orderNum: String?) {
        orderNum ?: return
        val doorOrder = DoorServiceOrder().apply {
            this.orderNum = orderNum
        }
        // On success this also calls `finishSuccess`, so the view gets the same callback here as
        // after `finishOrderDoor`.
        orderService.doctorReceiveOutOfTime(doorOrder).submit(
            DefaultEmptyObserver(
                context = mContext as Activity,
                lifecycleProvider = lifecycleProvider,
                view = mRootView,
                onSuccess = {
                    mRootView.finishSuccess()
                }
            )
        )
    }
}
