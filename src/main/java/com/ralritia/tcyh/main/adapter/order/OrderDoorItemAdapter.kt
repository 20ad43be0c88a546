/*
 * Binds each DoorServiceOrder to an item_order_door row in a BaseQuickAdapter list. convert fills
 * the texts from the order and registers the child view ids whose clicks go to the adapter's child
 * click listener. It also geocodes the patient address in the background and stores the result in
 * local variables that the address icon's click reads later. Button states are set by OrderHelper,
 * and tapping the row opens OrderDoorDetailActivity for that order number.
 */
package com.ralritia.tcyh.main.adapter.order

import android.content.Intent
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.loadCornersWithCenterCrop
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.CommonUtils
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.basemodule.utils.Spanny
import com.ralritia.basemodule.utils.TimeUtil
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.AddressLngLatExchangeHelper
import com.ralritia.tcyh.helper.OrderHelper
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.order.OrderDoorDetailActivity
import com.ralritia.tcyh.util.MapUtil
import kotlinx.android.synthetic.main.item_order_door.view.*

class OrderDoorItemAdapter(data: MutableList<DoorServiceOrder>?) : BaseQuickAdapter<DoorServiceOrder, BaseViewHolder>(R.layout.item_order_door, data) {

    // Runs on every bind of a recycled row; when item is null nothing is bound, so the row keeps
    // its previous content.
    override fun convert(helper: BaseViewHolder?, item: DoorServiceOrder?) {
        item?.apply {
            helper?.addOnClickListener(R.id.item_door_order)
            helper?.addOnClickListener(R.id.accept_order)  // 接受订单
            helper?.addOnClickListener(R.id.complete_order)  // 完成订单
            helper?.addOnClickListener(R.id.delete_order)  // 取消订单
            helper?.itemView?.apply {

                /**
                 * 项目
                 */
                val projectName = order_door_style_name
                projectName.text = item.projectName

                /**
                 * 订单状态
                 */
                val statusObject = OrderHelper.getStatusObject(item.status, 2)
                val status = order_door_status
                status.text = statusObject.name
                order_door_status.setTextColor(Color.parseColor(statusObject.nameColor))

                /**
                 * 头像
                 */
                val portrait = order_door_detail_head
                // The 3dp corner radius is converted to pixels for the current screen, e.g. 6 px
                // at a density of 2.0.
                portrait.loadCornersWithCenterCrop(item.headImgUrl,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics).toInt())   // 头像

                /**
                 * 用户名
                 */
                val userName = order_door_patient_name
                userName.text = item.showName

                /**
                 * 电话号码
                 */
                val phone = order_door_phone
                phone.text = CommonUtils.getHidePhone(item.showPhone)

                /**
                 * 地址
                 */
                val address = order_door_address
                address.text = item.patientAddress.toString()
                /**
                 * 到家时间
                 */
                val time = order_door_time
                time.text =  TimeUtil.cousultDataTimeToString(item.appointmentTime)
                /**
                 * 根据地址获取经纬度
                 */
                var longitude : String = ""
                var latitude : String = ""
                // Geocoding runs again on every bind. If it fails, the coordinates stay empty for
                // this bind and every address click shows the toast.
                AddressLngLatExchangeHelper.getLngLatFromOneAddr(item.patientAddress, object : AddressLngLatExchangeHelper.AddressCallback{
                    override fun success(lonlat : Pair<String, String>) {
                        longitude = lonlat.first
                        latitude = lonlat.second
                    }

                    override fun fail(message: String) {

                    }
                })
                // Completed and cancelled orders are detected by their status label text. For
                // these, the phone and call clicks are not registered and both icons are hidden.
                if (statusObject.name != "已完成" && statusObject.name != "已取消") {
                    // 电话图标
                    helper.addOnClickListener(R.id.order_door_phone_layout)
                    helper.addOnClickListener(R.id.order_door_call_layout)

                    // 配送地址
                    order_door_phone_image.visibility  = View.VISIBLE
                    val addressImage = order_door_address_image
                    addressImage.visibility = View.VISIBLE
                    addressImage.singleClick {
                        if (latitude.isNullOrEmpty()) {
                            ToastUtils.show("正在解析经纬度，请稍后再试")
                        } else {
                            // The view's context is cast to MainActivity, so the list must be
                            // inflated with that activity's context or this throws
                            // ClassCastException.
                            MapUtil.toHereByGaode(context as MainActivity, item.patientAddress, latitude, longitude)
                        }
                    }
                } else {
                    // Views are recycled, so icons made visible for an active order must be hidden
                    // again here.
                    order_door_phone_image.visibility  = View.GONE
                    order_door_address_image.visibility = View.GONE
                }

                /**
                 * 订单备注
                 */
                if (item.remarks.isNullOrEmpty()) {
                    // Writes the placeholder into the order itself, so later binds and other
                    // readers of this item see it instead of an empty value. It also guarantees
                    // the !! below has a non-null value.
                    item.remarks = "暂无备注"
                }
                // Builds "label + remark" with the label in grey and the remark text in dark grey.
                var sp = Spanny("订单备注：", ForegroundColorSpan(Color.parseColor("#999999")))
                order_door_remark.text = sp.append(item.remarks!!, ForegroundColorSpan(Color.parseColor("#212121")))

                /**
                 * 订单金额
                 */
                val money = order_money
                money.text =  MoneyUtils.formatMoney(item.totalAmount)

                /**
                 * 根据订单状态更新文字和按钮
                 */
                // 字体及按钮颜色
                OrderHelper.setOrderDoorButtonStatus(
                        item.status,
                        findViewById<LinearLayout>(R.id.accept_order_layout),
                        complete_order,
                        delete_order)

                // A tap on the whole row opens the detail screen with only the order number passed
                // as the "orderNum" extra.
                helper.itemView.singleClick() {
                    val intent = Intent(mContext, OrderDoorDetailActivity::class.java)
                    intent.putExtra("orderNum", item.orderNum)
                    mContext.startActivity(intent)
                }
            }
        }
    }
}
