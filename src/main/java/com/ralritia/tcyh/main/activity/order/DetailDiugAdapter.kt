/*
 * Binds each MedicinesRes to a read-only item_detail_diug row showing an optional image, the name
 * with its standard, a coloured price-and-count line and a usage line. BaseQuickAdapter calls
 * convert once per bound row, and no state is kept between calls.
 */
package com.ralritia.tcyh.main.activity.order

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.provider.data.response.MedicinesRes
import com.ralritia.tcyh.R

class DetailDiugAdapter : BaseQuickAdapter<MedicinesRes, BaseViewHolder>(R.layout.item_detail_diug) {
    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder, item: MedicinesRes) {
        // The divider is hidden only on the row whose position is itemCount-1. With 5 items,
        // position 4 hides it. Both branches set visibility because recycled rows keep the
        // previous setting.
        if (helper.adapterPosition==itemCount-1) helper.getView<View>(R.id.line).visibility = View.GONE else helper.getView<View>(R.id.line).visibility = View.VISIBLE

        var view=helper.getView<View>(R.id.item_diug)
        var span=SpanUtils()
        if (!item.imgUrl.isNullOrEmpty())view.findViewById<ImageView>(R.id.diug_img).loadImageUrl(item.imgUrl)
        // A null name or standard becomes an empty string, so name "A" with a null standard shows
        // "A".
        view.findViewById<TextView>(R.id.diug_name).text="${item.name ?: ""}${item.standard ?: ""}"
        // In SpanUtils each setForegroundColor styles the text appended just before it. The price
        // is orange, the space is unstyled and the count is grey.
        span.append("¥"+MoneyUtils.formatMoney(item.price)).setForegroundColor(Color.parseColor("#FFFF7700")).append(" ").append("x${item.count}").setForegroundColor(Color.parseColor("#FF999999"))
        view.findViewById<TextView>(R.id.item_price).text=span.create()

        var span2=SpanUtils()
        // A null takeWay falls back to "口服", a null doseUnit to "片", and a null frequency to an
        // empty string.
        span2.append("用法用量: ").append("${item.takeWay ?: "口服"}, ").append("每次${item.dosePerTime}${item.doseUnit ?: "片"}, ").append("${item.frequency ?: ""}")
        view.findViewById<TextView>(R.id.item_tip).text=span2.create()
    }

}
