/*
 * Binds each medicine of a prescription into a nested list row with its picture, its name plus
 * specification, a usage-and-dosage line and its quantity. PrescribingListAdapter creates one of
 * these adapters for each prescription row.
 */
package com.ralritia.tcyh.main.adapter.home

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.provider.data.response.MedicinesRes
import com.ralritia.tcyh.R

/**
 * @Description:    申请开具处方-子类
 */
class PrescirbingListSecondAdapter(data: MutableList<MedicinesRes>?=null) :
    BaseQuickAdapter<MedicinesRes, BaseViewHolder>(R.layout.item_prescribing_list_send_layout,data) {
    //是否显示更多
    var isMore = false
    override fun convert(helper: BaseViewHolder?, item: MedicinesRes) {
        helper?.run {
            itemView.run {
                //药品图片
                if (item.imgUrl.isNullOrEmpty())
                    // A null or empty URL is passed as an empty string, with the same error
                    // placeholder resource that the other branch uses.
                    findViewById<ImageView>(R.id.diug_img).loadImageUrl("",R.mipmap.picture_error_small)
                else
                    findViewById<ImageView>(R.id.diug_img).loadImageUrl(item.imgUrl,R.mipmap.picture_error_small)

                findViewById<TextView>(R.id.tvMedicineName).text = "${item.name}${item.standard}"
                findViewById<TextView>(R.id.tv_usage_dosage).text = "用法用量：${item.takeWay},每次${item.dosePerTime}${item.doseUnit},${item.frequency}"
                // Quantity reads as x, then the count, then the unit. For example, a count of 2
                // and a unit of 盒 give x2盒.
                findViewById<TextView>(R.id.tvDose).text = "x${item.count}${item.unit}"
            }
        }
    }

}
