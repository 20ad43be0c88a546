package com.ralritia.tcyh.main.activity.order

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.tcyh.R

class DiagnosticAdapter  :BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_diagnostic){
    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder, item: String) {
        // Each item is a plain string shown as is.
        helper.getView<TextView>(R.id.tv_dg).text=item
        // Delete taps reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.item_del)
    }
}
