/*
 * Binds one health-sign entry per row: the field name followed by a full-width colon, and then its
 * value.
 */
package com.ralritia.tcyh.main.adapter.home

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.provider.data.response.HealthInfo
import com.ralritia.tcyh.R

/**
 * @Description:    健康体征
 */
class PhysicalInfoAdapter(data: MutableList<HealthInfo>?=null) :
    BaseQuickAdapter<HealthInfo, BaseViewHolder>(R.layout.item_physical_info,data) {
    override fun convert(helper: BaseViewHolder?, item: HealthInfo) {
        helper?.run {
            itemView.run {
                findViewById<TextView>(R.id.tvIndexDes).text = "${item.fieldName}："
                // A null or empty value shows "--", so the value cell is not left blank.
                findViewById<TextView>(R.id.tvContent).text = if (item.fieldValue.isNullOrEmpty()) "--" else item.fieldValue
            }
        }
    }
}
