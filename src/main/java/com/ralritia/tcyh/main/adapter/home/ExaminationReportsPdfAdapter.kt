/*
 * Shows each string, such as a numbered PDF name, in the row's tvPDFName; a null holder or item is
 * skipped and the row is left as it was.
 */
package com.ralritia.tcyh.main.adapter.home

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.tcyh.R

class ExaminationReportsPdfAdapter(data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder?>(R.layout.item_examination_reports_pdf, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (helper == null || item == null) {
            return
        }
        helper.itemView.findViewById<TextView>(R.id.tvPDFName).text = item
    }
}
