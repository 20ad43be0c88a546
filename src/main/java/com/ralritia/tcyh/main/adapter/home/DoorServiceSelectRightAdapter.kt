/*
 * Binds one right-hand project per row the same way as the left list but with its own view ids:
 * the name, a check mark from selectedItem, and a child click on the right row container.
 */
package com.ralritia.tcyh.main.adapter.home

import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.provider.data.response.DoorServiceSelectRightRes
import com.ralritia.tcyh.R

class DoorServiceSelectRightAdapter(layoutResId: Int, data: MutableList<DoorServiceSelectRightRes>?) : BaseQuickAdapter<DoorServiceSelectRightRes, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: DoorServiceSelectRightRes) {
        helper?.run {
            with(itemView) {
                // Skipped when the supplied layout has no department_name_right view.
                findViewById<CheckedTextView>(R.id.department_name_right)?.apply {
                    text = item.projectName
                    isChecked = item.selectedItem
                }
                helper.addOnClickListener(R.id.department_parent_right)
            }
        }
    }

}
