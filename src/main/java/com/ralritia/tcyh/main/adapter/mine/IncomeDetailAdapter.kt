/*
 * Shows each key/value pair as one row, with the first element in tv_key and the second in
 * tv_value.
 */
package com.ralritia.tcyh.main.adapter.mine

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.tcyh.R

class IncomeDetailAdapter(data: MutableList<Pair<String, String>>) : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(
    R.layout.item_income_detail, data){
    override fun convert(helper: BaseViewHolder, item: Pair<String, String>) {
        helper.getView<TextView>(R.id.tv_key).apply { text = item.first }
        helper.getView<TextView>(R.id.tv_value).apply { text = item.second }
    }
}
