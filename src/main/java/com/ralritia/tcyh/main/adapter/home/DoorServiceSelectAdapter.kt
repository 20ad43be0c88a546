/*
 * Binds each service-selection entry into a row of two checkable text views, the left showing
 * sortName and the right projectName, and registers both as child click targets.
 */
package com.ralritia.tcyh.main.adapter.home

import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.provider.data.response.DoorServiceSelectRes
import com.ralritia.tcyh.R

/**
 * 上门服务时选择头布局
 */
class DoorServiceSelectAdapter(layout: Int, data: MutableList<DoorServiceSelectRes>) :
    BaseQuickAdapter<DoorServiceSelectRes, BaseViewHolder>(layout, data) {
    override fun convert(helper: BaseViewHolder?, item: DoorServiceSelectRes?) {
        // A null holder or item leaves the row unbound.
        if (item != null && helper != null) {
            val itemView = helper?.itemView
            itemView?.findViewById<CheckedTextView>(R.id.department_name_left)?.let {
                it.text = item.sortName
                // Both views take their checked state from the same selectedItem, so the two
                // halves show as checked together.
                it.findViewById<CheckedTextView>(R.id.department_name_left).isChecked = item.selectedItem
            }
            itemView?.findViewById<CheckedTextView>(R.id.department_name_right)?.let {
                it.text = item.projectName
                it.findViewById<CheckedTextView>(R.id.department_name_right).isChecked = item.selectedItem
            }
            // These clicks reach the adapter's item child click listener, not the row's item click
            // listener.
            helper.addOnClickListener(R.id.department_name_right)
            helper.addOnClickListener(R.id.department_name_left)
        }

    }
}
