/*
 * Shows each Technical's technical text in an item_technical row and registers root_layout for
 * child clicks, so taps reach the adapter's child-click listener.
 */
package com.ralritia.tcyh.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.TechnicalDataHelper

class UserTechnicalAdapter(data: MutableList<TechnicalDataHelper.Technical>) :
    BaseQuickAdapter<TechnicalDataHelper.Technical, BaseViewHolder>(R.layout.item_technical, data) {

    override fun convert(helper: BaseViewHolder?, item: TechnicalDataHelper.Technical?) {
        helper?.run {
            // A null item skips both the text and the click registration.
            item?.let {
                itemView.findViewById<TextView>(R.id.technical_name).text = it.technical
                addOnClickListener(R.id.root_layout)
            }
        }
    }

}
