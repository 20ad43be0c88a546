/*
 * Binds department responses to a row layout chosen by the caller, which may hold a left view, a
 * right view or both. Each view that is present shows oepartment and is checked when selectedItem
 * is true, and both ids are registered for child clicks.
 */
package com.ralritia.tcyh.user.adapter

import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.provider.data.response.MedicalDepartmentRes
import com.ralritia.tcyh.R

class UserDepartmentAdapter(layoutResId: Int, data: MutableList<MedicalDepartmentRes>?) :
    BaseQuickAdapter<MedicalDepartmentRes, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: MedicalDepartmentRes?) {
        if (item == null || helper == null) return
        helper.itemView.run {
            item.run {
                // The safe call skips a view this layout lacks, which lets one adapter serve
                // layouts carrying either id.
                findViewById<CheckedTextView>(R.id.department_name_left)?.let {
                    it.text = item.oepartment
                    // A view's lookup of its own id returns the view itself, so this sets the
                    // check state on it.
                    it.findViewById<CheckedTextView>(R.id.department_name_left).isChecked = item.selectedItem
                }
                findViewById<CheckedTextView>(R.id.department_name_right)?.let {
                    it.text = item.oepartment
                    it.findViewById<CheckedTextView>(R.id.department_name_right).isChecked = item.selectedItem
                }
            }
            helper.addOnClickListener(R.id.department_name_left)
            helper.addOnClickListener(R.id.department_name_right)
        }
    }

}
