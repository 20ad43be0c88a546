/*
 * Binds one prescription per row: a label chosen from its type, a nested list of its medicines
 * drawn by ConsultationRecordListSecondAdapter, and a child click on the view-prescription button
 * that the host handles through the base adapter's child-click listener.
 */
package com.ralritia.tcyh.main.adapter.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.tcyh.R

class ConsultationRecordPreListOneAdapter(data: MutableList<PrescriptionRes>? = null) : BaseQuickAdapter<PrescriptionRes, BaseViewHolder>(R.layout.item_consultation_record_pre_list_one, data) {

    var isMore = false

    override fun convert(helper: BaseViewHolder?, item: PrescriptionRes) {
        helper?.run {
            with(itemView) {
                val tvDes = findViewById<TextView>(R.id.tvDes)
                tvDes.text = if (item.type == 0) "中药处方" else "西/中成药处方"
                // A fresh inner adapter is made on each bind, so a recycled row never keeps the
                // previous prescription's medicines.
                val adapter = ConsultationRecordListSecondAdapter()
                RecyclerViewUtil.initNoDecoration(mContext, findViewById<RecyclerView>(R.id.recyclerview), adapter)
                // A null medicines list throws here.
                adapter.replaceData(item.medicines!!)
                adapter.notifyDataSetChanged()
                helper.addOnClickListener(R.id.tvLookPrescription)
            }
        }
    }
}
