/*
 * Shows one tab of orders. initView reads the status query and order type that newInstance stored
 * in the arguments, attaches the adapter of that type and asks the presenter for the first page.
 * After each page the presenter calls setVisibility and dataListRefresh, which copy its rows into
 * the adapter and stop the pull indicators. Home-care rows confirm accept, finish and delete in a
 * dialog before calling the presenter, and each success reloads the list from page one.
 */
package com.ralritia.tcyh.main.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.order.OrderDetailActivity
import com.ralritia.tcyh.main.activity.order.OrderDoorDetailActivity
import com.ralritia.tcyh.main.adapter.order.OrderDoorItemAdapter
import com.ralritia.tcyh.main.adapter.order.OrderItemAdapter
import com.ralritia.tcyh.main.presenter.OrderFragmentPresenter
import com.ralritia.tcyh.main.view.IOrderView
import kotlinx.android.synthetic.main.fragment_order_sub.*

/**
 * One status tab of the order centre: inquiry orders (orderType 1) or home-care orders
 * (orderType 2) whose status matches the query from OrderHelper.getStatus (null for all).
 */
class OrderSubFragment : BaseMvpFragment<OrderFragmentPresenter>(), IOrderView {

    // Null asks for orders of any status.
    private var status: String? = null
    private var orderType = 1
    // Both adapters exist on every tab; only the one matching orderType is attached to the list
    // and filled.
    private val orderAdapter = OrderItemAdapter(null)
    private val doorAdapter = OrderDoorItemAdapter(null)

    /**
     * Set once the list is built; the parent's refresh calls before that are left to initView,
     * which loads the first page itself.
     */
    private var ready = false

    override fun setContentLayout(): Int = R.layout.fragment_order_sub

    override fun initPresenter() {
        mPresenter = OrderFragmentPresenter(this)
        mPresenter.mRootView = this
    }

    override fun initView() {
        status = arguments?.getString(KEY_STATUS)
        // Defaults to 1 when the argument or the bundle is missing, so any type other than 2 shows
        // inquiry orders.
        orderType = arguments?.getInt(KEY_ORDER_TYPE, 1) ?: 1
        if (orderType == 2) {
            RecyclerViewUtil.initNoDecoration(activity!!, order_recyclerView, doorAdapter)
            doorAdapter.setOnItemChildClickListener { _, view, position ->
                val item = doorAdapter.data[position]
                when (view.id) {
                    R.id.item_door_order -> openDoorDetail(item)
                    R.id.accept_order -> CommonDialog.newInstance("", "确认接受该订单", true) {
                        // Runs only when the dialog's confirm button is pressed; the presenter
                        // skips the call when either id is null.
                        mPresenter.acceptOrderDoor(item.orderNum, item.medicalCommodityId)
                    }.show(childFragmentManager, "accept")
                    R.id.complete_order -> CommonDialog.newInstance("", "确认完成服务", true) {
                        mPresenter.finishOrderDoor(item.orderNum)
                    }.show(childFragmentManager, "complete")
                    R.id.delete_order -> CommonDialog.newInstance("", "确认删除该订单", true) {
                        mPresenter.deleteOrderDoor(item.orderNum)
                    }.show(childFragmentManager, "delete")
                    // Both phone areas open the dialler with the row's showPhone number, from the
                    // callback handed to requestPermission.
                    R.id.order_door_phone_layout, R.id.order_door_call_layout ->
                        requestPermission(arrayOf(Manifest.permission.CALL_PHONE)) {
                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${item.showPhone}")))
                        }
                }
            }
        } else {
            RecyclerViewUtil.initNoDecoration(activity!!, order_recyclerView, orderAdapter)
            orderAdapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.patient_info_area, R.id.diagnosis_info_area -> openDetail(orderAdapter.data[position])
                }
            }
        }
        // Pull-to-refresh and load-more pass this tab's own type and status, so each tab loads
        // only its own list.
        order_refresh.setOnRefreshListener { mPresenter.refresh(orderType, status) }
        order_refresh.setOnLoadMoreListener { mPresenter.more(orderType, status) }
        // Set before the first load, so refresh calls from the parent reach the presenter from now
        // on.
        ready = true
        mPresenter.refresh(orderType, status)
    }

    private fun openDetail(item: OrderRes) {
        startActivity(Intent(activity, OrderDetailActivity::class.java).putExtra("orderNum", item.orderNum))
    }

    private fun openDoorDetail(item: DoorServiceOrder) {
        startActivity(Intent(activity, OrderDoorDetailActivity::class.java).putExtra("orderNum", item.orderNum))
    }

    /**
     * Reloads the first page; type is the pager's order type (1 inquiry, 2 home care).
     */
    fun refresh(type: Int) {
        // Ignored until initView has run, since the list views are not set up before then;
        // initView loads the first page itself.
        if (!ready) return
        // Uses the type passed in, not orderType, together with this tab's status.
        mPresenter.refresh(type, status)
    }

    override fun setVisibility(type: Int) {
        // 0 shows the empty layout, and the presenter sends 0 when no rows are loaded; any other
        // value hides it.
        order_empty_layout.visibility = if (type == 0) View.VISIBLE else View.GONE
    }

    override fun dataListRefresh() {
        // Takes the presenter's list for the type shown, which holds every page loaded so far.
        if (orderType == 2) doorAdapter.replaceData(mPresenter.doorOrderList)
        else orderAdapter.replaceData(mPresenter.orderList)
        order_refresh.finishRefresh()
        order_refresh.finishLoadMore()
    }

    override fun onError(errorMessage: String) {
        // The safe calls skip stopping the indicators when the view is not available.
        order_refresh?.finishRefresh()
        order_refresh?.finishLoadMore()
    }

    // After a successful action the tab reloads from page one, so the row shows its new status or
    // is gone.
    override fun acceptSuccess() = refresh(orderType)

    override fun finishSuccess() = refresh(orderType)

    override fun deleteSuccess() = refresh(orderType)

    companion object {
        private const val KEY_STATUS = "status"
        private const val KEY_ORDER_TYPE = "orderType"

        // Type and status go into the arguments, so a fragment the system re-creates reads them
        // again in initView.
        fun newInstance(status: String?, orderType: Int): OrderSubFragment {
            val fragment = OrderSubFragment()
            fragment.arguments = Bundle().apply {
                putString(KEY_STATUS, status)
                putInt(KEY_ORDER_TYPE, orderType)
            }
            return fragment
        }
    }
}
