/*
 * Binds a mixed list of unaccepted orders into two row layouts chosen by each item's itemType: 0
 * for paid inquiry orders and 1 for paid home-care orders. convert reads the nested order that
 * matches the row type and fills the row's text views. It then sets a click on the whole row that
 * records a tracking event and opens the matching detail activity, passing the order number under
 * "orderNum". Home-care rows also start an address-to-coordinates lookup. Its callback fills local
 * variables that the navigation icon's click reads later, so a tap before the lookup succeeds only
 * shows a toast.
 */
package com.ralritia.tcyh.main.adapter.home

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.CommonUtils
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.basemodule.utils.TimeUtil
import com.ralritia.provider.constant.ZGEvent
import com.ralritia.provider.data.UnAcceptOrder
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.AddressLngLatExchangeHelper
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.order.OrderDetailActivity
import com.ralritia.tcyh.main.activity.order.OrderDoorDetailActivity
import com.ralritia.tcyh.util.MapUtil
import org.json.JSONObject

class HomeAdapter (data: MutableList<UnAcceptOrder>)
    : BaseMultiItemQuickAdapter<UnAcceptOrder, BaseViewHolder>(data) {

    /**
     * Each UnAcceptOrder's itemType selects one of these layouts, so only the keys 0 and 1 have a
     * layout registered here.
     */
    init {
        addItemType(0, R.layout.item_home)
        addItemType(1, R.layout.item_home_door)
    }

    override fun convert(helper: BaseViewHolder?, item: UnAcceptOrder?) {
        // A null holder or item leaves the row unbound.
        if (helper == null || item == null) {
            return
        }
        val view = helper.itemView
        when (item.itemType) {
            0 -> {
                //处理付费问诊样式

                val inquiryOrder = item.inquiryOrder
                // If a type-0 item has no inquiryOrder, the row's views are left as they were.
                if (inquiryOrder != null) {

                    view.findViewById<TextView>(R.id.item_home_money).text =
                        MoneyUtils.formatMoney(inquiryOrder.payAmount)

                    when (inquiryOrder.type) {
                        1 -> view.findViewById<TextView>(R.id.item_home_tag_name).text = "图文问诊"
                        2 -> view.findViewById<TextView>(R.id.item_home_tag_name).text = "语音问诊"
                    }
                    view.findViewById<TextView>(R.id.item_home_des).text =
                        inquiryOrder.diseaseDescription
                    // Any sex value other than 1, including 0, is shown as 女.
                    val sex = if (inquiryOrder.sex == 1) "男" else "女"
                    view.findViewById<TextView>(R.id.item_home_info).text =
                        inquiryOrder.patientName + "  " + sex + "  " + inquiryOrder.age.toString() + "岁"


                    // The listener is set again on every bind, so a recycled row opens the order
                    // it currently shows.
                    view.singleClick {

                        ZGEvent.track(view.context, ZGEvent.home_order_click_event, JSONObject().put(ZGEvent.home_order_number, item.inquiryOrder?.orderNum))


                        val intent = Intent(mContext, OrderDetailActivity::class.java)
                        // The detail screen receives the order number under the key "orderNum".
                        intent.putExtra("orderNum", inquiryOrder.orderNum)
                        mContext.startActivity(intent)

                    }

                }

            }
            1 -> {
                //处理付费上门样式

                helper.addOnClickListener(R.id.item_home_fee)

                val doorServiceOrder = item.homeCareOrder
                if (doorServiceOrder != null) {

                    view.findViewById<TextView>(R.id.item_home_tag_name_door).text =
                        doorServiceOrder.projectName
                    view.findViewById<TextView>(R.id.item_home_money_door).text =
                        MoneyUtils.formatMoney(doorServiceOrder.payAmount)
                    view.findViewById<TextView>(R.id.item_home_address_door).text =
                        doorServiceOrder.patientAddress

                    // Joins the display name, the phone number as returned by getHidePhone and the
                    // formatted appointment time on one line.
                    view.findViewById<TextView>(R.id.item_home_info_door).text =
                        doorServiceOrder.showName + "  " + CommonUtils.getHidePhone(
                            doorServiceOrder.showPhone
                        ) +
                                "  预约时间：" + TimeUtil.cousultDataTimeToString(doorServiceOrder.appointmentTime)

                    view.singleClick {

                        ZGEvent.track(view.context, ZGEvent.home_order_click_event, JSONObject().put(ZGEvent.home_order_number, doorServiceOrder.orderNum))


                        val intent = Intent(mContext, OrderDoorDetailActivity::class.java)
                        intent.putExtra("orderNum", doorServiceOrder.orderNum)
                        mContext.startActivity(intent)

                    }

                    // Empty strings mean the coordinates are not resolved yet. The icon click
                    // tests lat for this.
                    var lng: String = ""
                    var lat: String = ""

                    // The callback writes into the variables captured by this bind. On failure
                    // nothing is written, so lat stays empty and every tap on the icon keeps
                    // showing the toast.
                    AddressLngLatExchangeHelper.getLngLatFromOneAddr(doorServiceOrder.patientAddress, object :
                        AddressLngLatExchangeHelper.AddressCallback {
                        override fun success(lonlat: Pair<String, String>) {
                            lng = lonlat.first
                            lat = lonlat.second
                        }

                        override fun fail(message: String) {
                        }
                    })

                    val doorPatientTv = view.findViewById<ImageView>(R.id.item_home_address_door_tag)
                    doorPatientTv.singleClick {
                        //还没获取到经纬度，不进行跳转
                        if (lat.isEmpty()) {
                            ToastUtils.show("正在解析经纬度，请稍后再试")
                            return@singleClick
                        }
                        // The context is cast to MainActivity, so this row must be inflated in a
                        // MainActivity context, or the cast throws ClassCastException.
                        MapUtil.toHereByGaode(view.context as MainActivity, doorServiceOrder.patientAddress, lat, lng)
                    }
                }
            }
        }
    }

}
