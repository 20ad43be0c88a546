package com.ralritia.tcyh.main.presenter

import com.ralritia.mvplibrary.presenter.BaseFragmentPresenter
import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.rx.DefaultListObserver
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.ui.fragment.BaseFragment
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.service.OrderServiceImpl
import com.ralritia.tcyh.main.view.IOrderView

/**
 * Pages of one order list tab: inquiry orders (type 1) or home-care orders (type 2) of one status
 * query (null for all), 20 a page, plus the actions the home-care rows offer.
 */
class OrderFragmentPresenter(fragment: BaseFragment) :
    BaseFragmentPresenter<IOrderView>(fragment) {

    private val orderService by lazy { OrderServiceImpl() }

    private var pageNum = 1

    /**
     * Rows loaded so far; a refresh clears them, each page appends.
     */
    var orderList = arrayListOf<OrderRes>()
    var doorOrderList = arrayListOf<DoorServiceOrder>()

    fun refresh(type: Int, status: String?) {
        pageNum = 1
        orderList.clear()
        doorOrderList.clear()
        more(type, status)
    }

    fun more(type: Int, status: String?) {
        if (type == 2) {
            orderService.orderListDoor(pageNum, PAGE_SIZE, status).submit(
                DefaultListObserver(mContext, lifecycleProvider, mRootView) {
                    doorOrderList.addAll(it)
                    pageLoaded(it.size, doorOrderList.isEmpty())
                })
        } else {
            orderService.getOrderList(pageNum, PAGE_SIZE, status).submit(
                DefaultListObserver(mContext, lifecycleProvider, mRootView) {
                    orderList.addAll(it)
                    pageLoaded(it.size, orderList.isEmpty())
                })
        }
    }

    /**
     * 0: nothing to show, 1: rows shown. The counter moves on only after a page with rows.
     */
    private fun pageLoaded(size: Int, empty: Boolean) {
        if (size > 0) pageNum++
        mRootView.setVisibility(if (empty) 0 else 1)
        mRootView.dataListRefresh()
    }

    /**
     * 接受上门服务订单
     */
    fun acceptOrderDoor(orderNum: String?, medicalCommodityId: String?) {
        orderNum ?: return
        medicalCommodityId ?: return
        val doorOrder = DoorServiceOrder().apply {
            this.orderNum = orderNum
            this.medicalCommodityId = medicalCommodityId
        }
        orderService.acceptOrderDoor(doorOrder).submit(
            DefaultEmptyObserver(mContext, lifecycleProvider, mRootView) {
                mRootView.acceptSuccess()
            })
    }

    /**
     * 完成上门服务订单
     */
    fun finishOrderDoor(orderNum: String?) {
        orderNum ?: return
        val doorOrder = DoorServiceOrder().apply { this.orderNum = orderNum }
        orderService.finishOrderDoor(doorOrder).submit(
            DefaultEmptyObserver(mContext, lifecycleProvider, mRootView) {
                mRootView.finishSuccess()
            })
    }

    /**
     * 删除上门服务订单
     */
    fun deleteOrderDoor(orderNum: String?) {
        orderNum ?: return
        val doorOrder = DoorServiceOrder().apply { this.orderNum = orderNum }
        orderService.deleteOrderDoor(doorOrder).submit(
            DefaultEmptyObserver(mContext, lifecycleProvider, mRootView) {
                mRootView.deleteSuccess()
            })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
