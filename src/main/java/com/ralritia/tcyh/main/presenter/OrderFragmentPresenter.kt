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

    /**
     * A first page replaces the rows, so two reloads in flight at once (a tab switch and a pull)
     * do not show the rows twice.
     */
    fun more(type: Int, status: String?) {
        val page = pageNum
        if (type == 2) {
            orderService.orderListDoor(page, PAGE_SIZE, status).submit(
                DefaultListObserver(mContext, lifecycleProvider, mRootView) {
                    if (page == 1) doorOrderList.clear()
                    doorOrderList.addAll(it)
                    pageLoaded(page, it.size, doorOrderList.isEmpty())
                })
        } else {
            orderService.getOrderList(page, PAGE_SIZE, status).submit(
                DefaultListObserver(mContext, lifecycleProvider, mRootView) {
                    if (page == 1) orderList.clear()
                    orderList.addAll(it)
                    pageLoaded(page, it.size, orderList.isEmpty())
                })
        }
    }

    /**
     * 0: nothing to show, 1: rows shown. The counter moves past a page only when it had rows.
     */
    private fun pageLoaded(page: Int, size: Int, empty: Boolean) {
        if (size > 0) pageNum = page + 1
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
