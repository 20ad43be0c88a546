/*
 * Binds one order row: it fills the labels from OrderRes fields, takes the status text, status
 * colour and button states from OrderHelper, and wires the clicks. A click on the row opens
 * OrderDetailActivity. go_treatment and go_on_communicate open a one-to-one or group chat,
 * depending on groupId, using the creator uid with "ca" appended. Three areas are registered as
 * child clicks, so their taps go through the BaseQuickAdapter child-click callback rather than
 * being handled here.
 */
package com.ralritia.tcyh.main.adapter.order

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.dip2px
import com.ralritia.basemodule.ext.loadCornersWithCenterCrop
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.OrderHelper
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.ChatMessageActivity
import com.ralritia.tcyh.main.activity.order.OrderDetailActivity
import kotlinx.android.synthetic.main.item_order.view.*

class OrderItemAdapter(data: MutableList<OrderRes>?) :
    BaseQuickAdapter<OrderRes, BaseViewHolder>(R.layout.item_order, data) {
    override fun convert(helper: BaseViewHolder?, item: OrderRes?) {
        // A null item binds nothing, so a recycled view keeps whatever the previous item left in
        // it.
        if (item == null) return
        helper?.addOnClickListener(R.id.patient_info_area)
        helper?.addOnClickListener(R.id.diagnosis_info_area)
        helper?.addOnClickListener(R.id.go_treatment)
        // sourceId is null when createUid is null, and in that case both chat buttons do nothing.
        val sourceId = item.createUid?.toString()
        helper?.itemView?.apply {
            // Only types 1, 2 and 3 set a label. Any other type clears the text.
            when {
                item.type == 1 -> order_style_name.text = "图文问诊"
                item.type == 2 -> order_style_name.text = "语音问诊"
                item.type == 3 -> order_style_name.text = "扫码问诊"
                else -> order_style_name.text = ""
            }
            val orderStatusObejct = OrderHelper.getStatusObject(item.status)
            order_status.text = orderStatusObejct.name
            order_status.setTextColor(Color.parseColor(orderStatusObejct.nameColor))
            order_detail_head.loadCornersWithCenterCrop(item.headImgUrl, dip2px(context, 3F))
            // A null or empty name shows blank. A name longer than 7 characters is cut to its
            // first 7 plus "...", so a 9-character name shows 7 characters and the dots.
            order_detail_name.text = if (item.patientName.isNullOrEmpty()) "" else if (item.patientName!!.length > 7) "${item!!.patientName!!.take(7)}..." else item.patientName
            // Any sex value other than 1, including null, shows the second label.
            var sex = if (item.sex == 1) "男" else "女"
            order_sex.text = sex
            order_age.text = "${item.age}岁"
            order_department.text = item.department
            order_des.text = "病情描述：" + item.diseaseDescription
            order_money.text = MoneyUtils.formatMoney(item.totalAmount)
            OrderHelper.setOrderButtonStatus(
                item.status,
                go_treatment,
                go_on_communicate,
                delete_order
            )
            // The receiver here is the row's itemView, so tapping anywhere on the row outside the
            // child views opens the detail screen keyed by orderNum.
            singleClick {
                val intent = Intent(mContext, OrderDetailActivity::class.java)
                intent.putExtra("orderNum", item.orderNum)
                mContext.startActivity(intent)
            }

            // The cast requires the adapter's context to be a MainActivity; any other host throws
            // ClassCastException on tap. The chat id is the uid with "ca" appended, so uid 123
            // gives "123ca".
            go_treatment.singleClick {
                if (sourceId != null) {
                    if(TextUtils.isEmpty(item.groupId)){
                        ChatMessageActivity.start(mContext as MainActivity, "$sourceId" + "ca")
                    }else{
                        ChatGroupMessageActivity.start(mContext as MainActivity, item.groupId, "$sourceId" + "ca")
                    }
                }
            }

            // This uses the same routing as go_treatment, so both buttons reach the same chat.
            go_on_communicate.singleClick {
                if (sourceId != null){
                    if(TextUtils.isEmpty(item.groupId)){
                        ChatMessageActivity.start(mContext as MainActivity, "$sourceId" + "ca")
                    }else{
                        ChatGroupMessageActivity.start(mContext as MainActivity, item.groupId, "$sourceId" + "ca")
                    }
                }
            }

        }
    }
}
