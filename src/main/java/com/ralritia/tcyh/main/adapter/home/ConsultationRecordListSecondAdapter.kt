/*
 * Binds one medicine of a prescription into a row: its name, a usage-and-dosage line built from
 * several fields, and a quantity line, with the row divider hidden at the final position.
 */
package com.ralritia.tcyh.main.adapter.home

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.provider.data.response.MedicinesRes
import com.ralritia.tcyh.R

class ConsultationRecordListSecondAdapter(data: MutableList<MedicinesRes>? = null) : BaseQuickAdapter<MedicinesRes, BaseViewHolder>(R.layout.item_consultation_prescription_list_send_layout, data) {

    var isMore = false

    override fun convert(helper: BaseViewHolder?, item: MedicinesRes) {
        helper?.run {
            with(itemView) {
                // Hide the divider on the last item
                val line = findViewById<View>(R.id.line)
                line.visibility = if (adapterPosition == itemCount - 1) View.GONE else View.VISIBLE

                val tvMedicineName = findViewById<TextView>(R.id.tvMedicineName)
                tvMedicineName.text = item.name

                val tvUsageDosage = findViewById<TextView>(R.id.tv_usage_dosage)
                // Fields are joined by plain concatenation, so takeWay 口服, dosePerTime 2, doseUnit
                // 片 and frequency 每日3次 give 用法用量：口服,每次2片,每日3次, and a null field prints as null.
                tvUsageDosage.text = "用法用量：" + item.takeWay + "," + "每次" + item.dosePerTime + item.doseUnit + "," + item.frequency

                val tvDose = findViewById<TextView>(R.id.tvDose)
                // Count 3 with unit 盒 shows as x3盒.
                tvDose.text = "x" + item.count + item.unit
            }
        }
    }
}
