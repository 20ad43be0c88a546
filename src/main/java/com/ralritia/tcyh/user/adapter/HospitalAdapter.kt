/*
 * Binds each Hospital to an item_hospital row by filling its name and address text views.
 */
package com.ralritia.tcyh.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.tcyh.R
import com.ralritia.tcyh.user.Hospital

class HospitalAdapter(data: MutableList<Hospital>?) :
    BaseQuickAdapter<Hospital, BaseViewHolder>(R.layout.item_hospital, data) {

    override fun convert(helper: BaseViewHolder?, item: Hospital?) {
        // A null item or holder returns without touching the row, so a recycled row keeps the text
        // it already had.
        item?.let {
            helper?.run {
                itemView.findViewById<TextView>(R.id.hospital_name).text = it.name
                itemView.findViewById<TextView>(R.id.hospital_address).text = it.address
            }
        }
    }

}
