/*
 * Renders each prescription option as one row whose look follows its isSelect flag: selected rows
 * are bold, use color_212121 and show the id_blue_zsq marker, while others are normal weight, use
 * color_999 and hide the marker.
 */
package com.ralritia.tcyh.main.adapter.order

import android.graphics.Typeface
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.provider.data.response.MorePrescriptionData
import com.ralritia.tcyh.R
import kotlinx.android.synthetic.main.item_more_prescription.view.*

class MorePrescriptionsAdapter (data: List<MorePrescriptionData>? = null) :
    BaseQuickAdapter<MorePrescriptionData, BaseViewHolder>(R.layout.item_more_prescription, data) {
    // The item parameter is non-null here, so only a null holder or a null itemView skips binding.
    override fun convert(helper: BaseViewHolder?, item: MorePrescriptionData) {
        if (helper != null && helper.itemView != null) {
            if (item.isSelect) {
                helper.itemView.tvContent.setTextColor(helper.itemView.context.resources.getColor(R.color.color_212121))
                helper.itemView.tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                helper.itemView.id_blue_zsq.visibility = View.VISIBLE
            } else {
                helper.itemView.tvContent.setTextColor(helper.itemView.context.resources.getColor(R.color.color_999))
                helper.itemView.tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                // INVISIBLE rather than GONE keeps the marker's space, so the text stays in the
                // same place whether or not the row is selected.
                helper.itemView.id_blue_zsq.visibility = View.INVISIBLE
            }
            helper.itemView.tvContent.text = item.content
        }
    }
}
