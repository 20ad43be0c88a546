/*
 * Lists WeekData rows, showing week_select_tag for selected ones, and flips a row's select flag on
 * click before redrawing the whole list.
 */
package com.ralritia.tcyh.main.adapter.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.tcyh.R
import kotlinx.android.synthetic.main.item_week.view.*

class VoiceSettingWeekAdapter(week: MutableList<WeekData>) : BaseQuickAdapter<VoiceSettingWeekAdapter.WeekData, BaseViewHolder>(R.layout.item_week, week) {

    override fun convert(helper: BaseViewHolder?, item: WeekData?) {
        helper?.apply {
            item?.let {
                if (it.select) {
                    itemView.week_select_tag.visibility = View.VISIBLE
                } else {
                    itemView.week_select_tag.visibility = View.GONE
                }
                itemView.week.text = it.week
                itemView.singleClick {
                    // Flips only when the stored index differs from the row's position, e.g. index
                    // 0 at position 0 ignores clicks; indexOf matches by reference since WeekData
                    // defines no equals.
                    if (it.index != data.indexOf(it)) {
                        it.select = !it.select
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    // In this adapter, index is read only by the click check.
    class WeekData {
        var week = ""
        var select = false
        var index = 0
    }
}
