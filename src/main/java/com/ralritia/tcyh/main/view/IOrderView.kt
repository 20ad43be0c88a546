/*
 * Declares callbacks by which a presenter reports order actions to a screen: list refresh, order
 * detail, and the results of delete, refuse, finish and accept. Empty default bodies let each
 * screen override only what it needs.
 */
package com.ralritia.tcyh.main.view

import com.ralritia.mvplibrary.presenter.view.BaseView
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.data.response.OrderRes

/**
 * orderDetail is overloaded on OrderRes? and DoorServiceOrder?, so a literal null argument is
 * ambiguous and needs a cast to pick one.
 */
interface IOrderView : BaseView {

    /**
     * 切换按钮
     */
    fun setVisibility(type: Int) {}

    /**
     * 刷新列表
     */
    fun dataListRefresh() {}

    /**
     * 获取问诊详情
     */
    fun orderDetail(order: OrderRes?) {}

    /**
     * 获取预约信息详情
     */
    fun orderDetail(order: DoorServiceOrder?) {}

    /**
     * 删除订单
     */
    fun deleteSuccess() {}

    /**
     * 拒绝
     */
    fun refuseSuccess() {}

    /**
     * 结束超诊
     */
    fun finishSuccess() {}

    /**
     * 接诊
     */
    fun acceptSuccess() {}

    override fun onDataNull() {
        super.onDataNull()
    }

    override fun onError(errorMessage: String) {
        super.onError(errorMessage)
    }

    override fun onErrorMessage(errorCode: Int, errorMessage: String) {
        super.onErrorMessage(errorCode, errorMessage)
    }

}
