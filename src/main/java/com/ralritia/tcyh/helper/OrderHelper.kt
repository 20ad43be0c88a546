package com.ralritia.tcyh.helper

import android.view.View
import com.ralritia.tcyh.R

/**
 * Labels and button states of the two order kinds. Inquiry orders (type 1 image-text, 2 voice,
 * 3 scan) and home-care ("door") orders share the status codes: 101 unpaid, 201 paid and waiting
 * for the doctor, 202 accepted (inquiry running / visit to do), 301 finished, 401 not paid in
 * time, 402/403 not accepted in time (refund running / refunded), 404 cancelled by the patient,
 * 405 refused by the doctor.
 */
object OrderHelper {

    /**
     * name and nameColor label a list row; tag (a drawable) and tip go on the detail screens.
     */
    class OrderStatus(val name: String, val nameColor: String, val tag: Int, val tip: String)

    /**
     * The status of a list row; type 2 is a door order, anything else an inquiry.
     */
    fun getStatusObject(status: Int?, type: Int = 1): OrderStatus = status(status, type == 2)

    fun getOrderDetailStatus(status: Int?): OrderStatus = status(status, false)

    fun getOrderDoorDetailStatus(status: Int?): OrderStatus = status(status, true)

    private fun status(status: Int?, door: Boolean): OrderStatus {
        val waiting = R.drawable.order_status_waiting_utils
        val cancel = R.drawable.order_status_cancel_utils
        val cancelled = "已取消"
        val grey = "#999999"
        return when (status) {
            101 -> OrderStatus("待支付", "#666666", waiting, "患者尚未支付")
            201 -> if (door) OrderStatus("待接单", "#FF8A00", waiting, "请在24小时内接单，超时系统会自动取消订单")
            else OrderStatus("待接诊", "#FF8A00", waiting, "请在24小时内接诊，超时系统会自动取消订单")
            202 -> if (door) OrderStatus("待服务", "#2F6FE4", R.drawable.order_status_ongoing_utils, "请按预约时间上门服务")
            else OrderStatus("问诊中", "#2F6FE4", R.drawable.order_status_ongoing_utils, "问诊进行中，请及时回复患者")
            301 -> OrderStatus("已完成", "#3BB26B", R.drawable.order_status_done_utils, if (door) "本次服务已完成" else "本次问诊已完成")
            401 -> OrderStatus(cancelled, grey, cancel, "患者超时未支付，订单已取消")
            402 -> OrderStatus(cancelled, grey, cancel, if (door) "超时未接单，退款中" else "超时未接诊，退款中")
            403 -> OrderStatus(cancelled, grey, cancel, if (door) "超时未接单，已退款" else "超时未接诊，已退款")
            404 -> OrderStatus(cancelled, grey, cancel, "患者已取消订单")
            405 -> OrderStatus(cancelled, grey, cancel, "您已拒绝该订单")
            else -> OrderStatus("", grey, cancel, "")
        }
    }

    /**
     * The status query of an order-list tab ("全部" and unknown titles: no filter); the cancelled
     * tab asks for all five cancel codes, comma-separated.
     */
    fun getStatus(title: String): String? = when (title) {
        "待接诊", "待接单" -> "201"
        "问诊中", "待服务" -> "202"
        "已完成" -> "301"
        "已取消" -> "401,402,403,404,405"
        else -> null
    }

    /** 1 is male; anything else, null included, female (as everywhere in the app). */
    fun getSex(sex: Int?): String = if (sex == 1) "男" else "女"

    fun getOrderType(type: Int?): String = when (type) {
        1 -> "图文问诊"
        2 -> "语音问诊"
        3 -> "扫码问诊"
        else -> ""
    }

    fun getPayChannel(payChannel: Int?): String = when (payChannel) {
        1 -> "微信支付"
        2 -> "支付宝"
        else -> "--"
    }

    /**
     * Inquiry order buttons: accept while waiting, go on chatting while running, delete once ended
     * (unless the doctor already deleted it, doctorDelete 1).
     */
    fun setOrderButtonStatus(status: Int?, doctorDelete: Int?, goTreatment: View, goOnCommunicate: View, deleteOrder: View) {
        show(goTreatment, status == 201)
        show(goOnCommunicate, status == 202)
        show(deleteOrder, status != null && status >= 301 && doctorDelete != 1)
    }

    fun setOrderButtonStatus(status: Int?, goTreatment: View, goOnCommunicate: View, deleteOrder: View) =
        setOrderButtonStatus(status, null, goTreatment, goOnCommunicate, deleteOrder)

    /**
     * Door order buttons: accept/refuse while waiting, finish once accepted, delete once ended.
     */
    fun setOrderDoorButtonStatus(status: Int?, acceptOrderLayout: View, completeOrder: View, deleteOrder: View) {
        show(acceptOrderLayout, status == 201)
        show(completeOrder, status == 202)
        show(deleteOrder, status != null && status >= 301)
    }

    private fun show(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
