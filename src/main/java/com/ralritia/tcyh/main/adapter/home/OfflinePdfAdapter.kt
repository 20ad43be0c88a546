/*
 * Lists prescription PDF entries, each row showing a shortened name and forwarding taps on its
 * button to the adapter's child-click listener. While name keeps its default, rows are numbered
 * from their position, so row 0 reads 处方笺1.pdf; after showName sets another name, every row shows
 * that same name.
 */
package com.ralritia.tcyh.main.adapter.home

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.tcyh.R
import com.ralritia.tcyh.util.StringUtils

//处方笺的pdf
class OfflinePdfAdapter(data: MutableList<String>? = null) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_offline_pdf_layout,data) {

    var name = "处方笺.pdf"

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.run {
            //处方笺的pdf
            if(name == "处方笺.pdf") {
                val nameA = "处方笺${helper.layoutPosition + 1}.pdf"
                findViewById<TextView>(R.id.tv_pdf).text = StringUtils.limitPdfName(nameA)
            } else {
                findViewById<TextView>(R.id.tv_pdf).text = StringUtils.limitPdfName(name)
            }

            helper.addOnClickListener(R.id.btn_pdf)
        }
    }

    /**
     * Only stores the name; rows already bound change only when the adapter rebinds them.
     */
    fun showName(nameA: String) {
        this.name = nameA
    }
}
