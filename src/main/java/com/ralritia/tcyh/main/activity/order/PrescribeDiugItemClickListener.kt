/*
 * Handles taps on the delete and edit buttons inside a row of the prescription medicine list. Rows
 * come from medicinesResLis of the prescription stored in the activity's hashmap under codePre.
 * Delete first asks for confirmation. It then removes that row, shows or hides the add and
 * single-prescription layouts, reloads diugAdapter, and refreshes the price and button state. Edit
 * opens the usage screen with the chosen medicine.
 */
package com.ralritia.tcyh.main.activity.order

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.tcyh.R

class PrescribeDiugItemClickListener(private val activity: PrescribeActivity) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        when (view.id) {
            R.id.item_del -> {
                CommonDialog.newInstance("提示", "是否确认删除", true, "确定", "取消") {
                    // This runs only after the user confirms, using the position captured at tap
                    // time. getValue throws if codePre has no entry in hashmap.
                    activity.hashmap.getValue(activity.codePre).medicinesResLis.removeAt(position)
                    // Type 0 always shows the add layout. Other types hide it while 5 or more
                    // medicines remain: deleting one of 6 leaves 5 and it stays hidden, while
                    // deleting one of 5 leaves 4 and it reappears.
                    if (activity.hashmap.getValue(activity.codePre).type == 0) {
                        activity.addMedicineLayout?.visibility = View.VISIBLE
                        if (activity.hashmap.getValue(activity.codePre).medicinesResLis.isNullOrEmpty().not()) activity.singlePreLayout?.visibility = View.VISIBLE
                        else activity.singlePreLayout?.visibility = View.GONE
                    } else {
                        if (activity.hashmap.getValue(activity.codePre).medicinesResLis.size >= 5) {
                            activity.addMedicineLayout?.visibility = View.GONE
                        } else {
                            activity.addMedicineLayout?.visibility = View.VISIBLE
                            if (activity.hashmap.getValue(activity.codePre).medicinesResLis.isNullOrEmpty().not()) activity.singlePreLayout?.visibility = View.VISIBLE
                            else activity.singlePreLayout?.visibility = View.GONE
                        }
                    }
                    // The list is handed to the adapter again and redrawn, so rows after the
                    // removed one take their new positions.
                    activity.diugAdapter.setNewData(activity.hashmap.getValue(activity.codePre).medicinesResLis)
                    activity.diugAdapter.notifyDataSetChanged()
                    // Price and button state are recomputed only after the list and layouts
                    // reflect the deletion.
                    activity.updatePrice()
                    activity.updateBtnState()
                }.show(activity.supportFragmentManager, "del")
            }
            R.id.item_edit -> {
                // The same list and position pick the medicine, which is passed as the "data"
                // extra.
                val medicinesRes = activity.hashmap.getValue(activity.codePre).medicinesResLis[position]
                ARouter.getInstance().build("/order/drugusage/number")
                        .withSerializable("data", medicinesRes)
                        .navigation()
            }
        }
    }
}
