package com.ralritia.tcyh.main.activity.order

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.ralritia.basemodule.ext.dip2px
import com.ralritia.basemodule.ext.loadCornersWithCenterCrop
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.CommonUtils
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.basemodule.utils.SchedulerUtils
import com.ralritia.basemodule.utils.Time
import com.ralritia.basemodule.utils.TimeUtil
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.constant.ZGEvent
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.AddressLngLatExchangeHelper
import com.ralritia.tcyh.helper.OrderHelper
import com.ralritia.tcyh.main.presenter.OrderActivityPresenter
import com.ralritia.tcyh.main.view.IOrderView
import com.ralritia.tcyh.util.DateUtils
import com.ralritia.tcyh.util.MapUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_order_door_detail.*
import org.json.JSONObject

/**
 * 说明：上门订单详情
 */
class OrderDoorDetailActivity : BaseMvpActivity<OrderActivityPresenter>(), IOrderView {
    var orderNum: String? = null
    var medicalCommodityId: String? = null
    var phoneNum: String = ""
    private var flowable: Disposable? = null
    private var address: String = ""
    private var longitude: String = ""
    private var latitude: String = ""
    private var geocodeFailed = false

    private var orderEvent =false
    override fun keepStatusBarHeight(): Boolean {
        return false
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_order_door_detail
    }

    override fun initView() {
        setTitleText("订单详情")
        mPresenter.orderDetailDoor(intent.getStringExtra("orderNum"))

        delete_order.singleClick {
            if (orderNum != null) {
                CommonDialog.newInstance("", "确认删除该订单", true, onClick = {
                    mPresenter.deleteOrderDoor(orderNum)
                }).show(supportFragmentManager, "")
            }

        }
        complete_order.singleClick {
            if (orderNum != null) {
                ZGEvent.track(this, ZGEvent.order_complete_click_event)
                CommonDialog.newInstance("", "确认完成服务", true, onClick = {
                    mPresenter.finishOrderDoor(orderNum)
                }).show(supportFragmentManager, "complete")
            }

        }
        not_accept_order.singleClick {
            if (orderNum != null) {
                ZGEvent.track(this, ZGEvent.order_refuse_click_event)
                CommonDialog.newInstance("", "确认拒绝该订单", true, onClick = {
                    mPresenter.refuseOrder(orderNum)
                }).show(supportFragmentManager, "refuse")
            }

        }
        accept_order.singleClick {
            if (orderNum != null) {
                ZGEvent.track(this, ZGEvent.order_sure_click_event)
                CommonDialog.newInstance("", "确认接受该订单", true, onClick = {
                    mPresenter.acceptOrderDoor(orderNum, medicalCommodityId)
                }).show(supportFragmentManager, "accept")
            }

        }
    }

    override fun initPresenter() {
        mPresenter = OrderActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun orderDetail(order: DoorServiceOrder?) {
        if (order!=null){
            if (!orderEvent){
                orderEvent =true
                val jsonObject = JSONObject()
                jsonObject.put(ZGEvent.order_doctor_name,order.doctorName)
                jsonObject.put(ZGEvent.order_doctor_id,order.doctorId)
                jsonObject.put(ZGEvent.order_name,order.projectName+"*"+order.number)
                jsonObject.put(ZGEvent.order_user_phone,order.phone)
                jsonObject.put(ZGEvent.order_time,order.createTime)
                jsonObject.put(ZGEvent.order_status,when(order.status){
                    101 -> "下单待支付"
                    201 -> "支付待接诊"
                    202 -> "支付接诊中"
                    301 -> "接诊完成"
                    401 -> "超时未支付"
                    402 -> "超时未接诊退款中"
                    403 -> "超时未接诊退款完成"
                    404 -> "手动取消"
                    405 -> "医师拒绝"
                    else -> "状态未知"
                })
                ZGEvent.track(this,ZGEvent.order_details_event,jsonObject)
            }
            flowable?.dispose()
            orderNum = order.orderNum
            medicalCommodityId = order.medicalCommodityId
            order_door_style_name.text = order.projectName
            order_door_detail_head.loadCornersWithCenterCrop(order.headImgUrl, dip2px(3f))
            order_door_patient_name.text = order.showName
            phoneNum = order.showPhone ?: ""
            order_door_phone.text = CommonUtils.getHidePhone(order.showPhone)
            order_door_address.text = order.patientAddress.toString()
            address = order.patientAddress
                ?: ""
            AddressLngLatExchangeHelper.getLngLatFromOneAddr(address, object : AddressLngLatExchangeHelper.AddressCallback {
                override fun success(lonlat: Pair<String, String>) {
                    longitude = lonlat.first
                    latitude = lonlat.second
                }

                override fun fail(message: String) {
                    geocodeFailed = true
                }

            })
            order_door_time.text = TimeUtil.cousultDataTimeToString(order.appointmentTime)
            order_money.text = MoneyUtils.formatMoney(order.totalAmount)
            OrderHelper.setOrderDoorButtonStatus(order.status, accept_order_layout, complete_order, delete_order)
            val doorOrderDetailStatusData = OrderHelper.getOrderDoorDetailStatus(order.status)
            order_detail_status_tag.loadImageUrl(doorOrderDetailStatusData.tag)
            order_detail_status.text = doorOrderDetailStatusData.name
            order_detail_tip.text = doorOrderDetailStatusData.tip
            when (order.status) {
                201 -> {
                    order_complete_or_cancel_layout.visibility = View.GONE
                    val after = DateUtils.getAfterTime(order.payTime, 24, DateUtils.HOUR_ADD_UNIT)
                    countDown(after, order_detail_tip, 0)
                    setClick()
                }
                202 -> {
                    order_complete_or_cancel_layout.visibility = View.GONE
                    setClick()
                }
                301 -> {
                    order_complete_or_cancel_layout.visibility = View.VISIBLE
                    order_complete_or_cancel_head.text = "完成时间"
                    order_complete_or_cancel.text = order.finishTime
                    order_door_phone_image.visibility = View.GONE
                    order_door_address_image.visibility = View.GONE
                }
                401, 402, 403, 404, 405 -> {
                    order_complete_or_cancel_layout.visibility = View.VISIBLE
                    order_complete_or_cancel_head.text = "取消时间"
                    order_complete_or_cancel.text = order.updateTime
                    order_door_phone_image.visibility = View.GONE
                    order_door_address_image.visibility = View.GONE
                }
            }

            order_no.text = order.orderNum
            order_create_time.text = order.createTime
            order_pay_time.text = order.payTime
            order_pay_way.text = OrderHelper.getPayChannel(order.payChannel)
            if (order.evaluation != null && order.evaluation != 0) {
                evaluate_bar_layout.visibility = View.VISIBLE
                evaluate_bar.setStarMark(order.evaluation?.toFloat() ?: 0f)
            } else {
                evaluate_bar_layout.visibility = View.GONE
            }

        }

    }

    fun countDown(endTime: Long?, timeTextView: TextView, type: Int) {
        if (endTime == null) return
        val currentTime = System.currentTimeMillis() / 1000
        val count = endTime - currentTime
        if (count > 0) {
            flowable?.dispose()
            // emits 0..count so that the last tick reaches count
            flowable = Flowable.intervalRange(0, count + 1, 0, 1, TimeUnit.SECONDS)
                .compose(SchedulerUtils.io2Main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext {
                    timeTextView.text = "系统将在" + Time(0, 0, (count - it).toInt()).toString("小时", "分", "秒") + "关闭该订单，请尽快确认"
                    if (type == 1) {
                        if (count == it) {
                            mPresenter.finishOrderDoor(orderNum)
                        }
                    } else {
                        if (count == it) {
                            mPresenter.doctorReceiveOutOfTime(orderNum)
                        }
                    }
                }
                .doOnComplete {
                }.subscribe()
        } else {
            if (type == 1) {
                mPresenter.finishOrderDoor(orderNum)
            } else {
                mPresenter.doctorReceiveOutOfTime(orderNum)
            }
        }
    }

    override fun deleteSuccess() {
        ToastUtils.show("订单删除成功")
        finish()
    }

    override fun acceptSuccess() {
        mPresenter.orderDetailDoor(orderNum)
    }

    override fun refuseSuccess() {
        mPresenter.orderDetailDoor(orderNum)
    }

    override fun finishSuccess() {
        mPresenter.orderDetailDoor(orderNum)
    }
    private fun setClick() {
        order_door_phone_layout.singleClick {
            ZGEvent.track(this, ZGEvent.order_call_click_event)
            requestPermission(arrayOf(Manifest.permission.CALL_PHONE)) {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:$phoneNum")
                intent.data = data
                startActivity(intent)
            }
        }
        order_door_address_layout.singleClick {
            ZGEvent.track(this, ZGEvent.order_map_click_event)
            if (latitude.isEmpty() && !geocodeFailed) {
                ToastUtils.show("正在解析经纬度，请稍后再试")
                return@singleClick
            }
            MapUtil.toHereByGaode(this, address, latitude, longitude)
        }
    }
}
