/*
 * Binds a two-kind list where item type 0 is a header summarising one IncomeBreakdownRes and type
 * 1 is a single PendingSettlementIncomeListRes record. Each row's kind comes from
 * SettlementIncomeMultiItem.getItemType, and the two layouts registered in init are keyed by those
 * same numbers. For the header, convert nests a ProfitRecordItemAdapter over the breakdown items.
 * It then totals the same items into an income sum (type 1) and an outcome sum (every other type)
 * for the two summary fields.
 */
package com.ralritia.tcyh.main.adapter.mine

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.tcyh.R

class ProfitRecordAdapter(data: MutableList<SettlementIncomeMultiItem>) :
    BaseMultiItemQuickAdapter<SettlementIncomeMultiItem, BaseViewHolder>(data) {
    init {
        // These view-type keys must match the values returned by
        // SettlementIncomeMultiItem.getItemType.
        addItemType(0, R.layout.layout_profit_record_head_view)
        addItemType(1, R.layout.item_profit_record)
    }

    override fun convert(helper: BaseViewHolder?, item: SettlementIncomeMultiItem?) {
        if (null == helper || null == item)
            return
        val itemView = helper.itemView
        when (item.itemType) {
            0 -> {
                val incomeBreakdown = item.incomeBreakdownRes
                val startTime: String? = incomeBreakdown?.startTime
                val endTime: String? = incomeBreakdown?.endTime
                // Only the first 10 characters of each time are shown, so a non-null time shorter
                // than 10 characters makes substring throw.
                itemView.findViewById<TextView>(R.id.profit_record_date_range).text =
                    (startTime?.substring(0, 10) + "至" + endTime?.substring(0, 10))
                val itemList = incomeBreakdown?.item

                // Both totals start at zero, so a null or empty item list shows 0 for income and
                // for outcome.
                var income = 0L//收入
                var outcome = 0L//支出
                if (itemList?.isNotEmpty() == true){
                    itemView.findViewById<RecyclerView>(R.id.profit_record_item_recyclerView).adapter = ProfitRecordItemAdapter(itemList)
                    itemView.findViewById<RecyclerView>(R.id.profit_record_item_recyclerView).layoutManager = LinearLayoutManager(itemView.context)

                    // Example: items of type 1 amount 500, type 2 amount 200 and type null amount
                    // 100 give income 500 and outcome 300; a null amount adds 0.
                    for (i in itemList) {
                        if (i.type != null && i.type == 1) {
                            income += (i.amount ?: 0L)
                        } else {
                            outcome += (i.amount ?: 0L)
                        }
                    }
                }
                itemView.findViewById<TextView>(R.id.profit_record_income).text =
                    MoneyUtils.formatMoney(income) + "(元)"
                itemView.findViewById<TextView>(R.id.profit_record_outcome).text =
                    MoneyUtils.formatMoney(outcome) + "(元)"
            }
            else -> {
                val record = item.record
                itemView.findViewById<TextView>(R.id.profit_record_item_type).text =
                    record?.serviceName
                itemView.findViewById<TextView>(R.id.profit_record_item_user_info).text =
                    ((record?.department?.toString() ?: "") + " " + (record?.serviceUserName ?: ""))
                itemView.findViewById<TextView>(R.id.profit_record_item_time).text =
                    record?.payTime
                itemView.findViewById<TextView>(R.id.profit_record_item_money).text =
                    "+" + (MoneyUtils.formatMoney(record?.amount1))
            }
        }

    }
}
