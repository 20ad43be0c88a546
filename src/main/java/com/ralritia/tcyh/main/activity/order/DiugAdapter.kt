/*
 * Binds each MedicinesRes to an editable item_diug row showing the name with a spec, a bold price
 * and count, and a usage line. It registers delete and edit child clicks so the owning screen's
 * child-click listener can act on the row. No state is kept between convert calls.
 */
package com.ralritia.tcyh.main.activity.order

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.provider.data.response.MedicinesRes
import com.ralritia.tcyh.R

import org.json.JSONObject

class DiugAdapter : BaseQuickAdapter<MedicinesRes, BaseViewHolder>(R.layout.item_diug) {
    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder, item: MedicinesRes) {
        if (helper.adapterPosition== itemCount-2) helper.getView<View>(R.id.line).visibility = View.GONE else helper.getView<View>(R.id.line).visibility = View.VISIBLE

        val view=helper.getView<View>(R.id.item_diug)
        var span=SpanUtils()
        span.append("${item.name?:""}")
        // With no attribute, the standard follows the name. Otherwise attribute is parsed as a
        // JSON object and its "规格" value is appended, and optString gives an empty string when
        // that key is absent.
        if (item.attribute.isNullOrEmpty())span.append(item.standard?:"") else{
            if (!TextUtils.isEmpty(item.attribute?:"")){
                span.append(JSONObject(item.attribute?:"").optString("规格")?:"")
            }
        }

        // The name and spec are joined with no separator.
        view.findViewById<TextView>(R.id.diug_name).text=span.create()
        var span2=SpanUtils()
        // salePrice is shown when it is non-null, otherwise price. Bold and orange apply only to
        // the price span, and grey only to the count.
        span2.append("¥${MoneyUtils.formatMoney(item.salePrice?:item.price)}").setForegroundColor(Color.parseColor("#FFFF7700")).setBold().append(" ").append("x${item.count}").setForegroundColor(Color.parseColor("#FF999999"))
        view.findViewById<TextView>(R.id.item_price).text=span2.create()

        var span3=SpanUtils()
        // These fallbacks match DetailDiugAdapter: "口服" for takeWay, "片" for doseUnit, and empty
        // for frequency.
        span3.append("用法用量: ").append("${item.takeWay ?: "口服"}, ").append("每次${item.dosePerTime}${item.doseUnit ?: "片"}, ").append("${item.frequency ?: ""}")
        view.findViewById<TextView>(R.id.item_tip).text=span3.create()
        // The registered views report clicks with the row position to the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.item_del)
        helper.addOnClickListener(R.id.item_edit)
    }

}
