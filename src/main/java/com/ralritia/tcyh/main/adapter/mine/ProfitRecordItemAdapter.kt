/*
 * Binds each income-breakdown item into a row showing its name with a yuan unit, a signed amount
 * and an optional remark. The sign uses the same rule as the totals in ProfitRecordAdapter's
 * header. Type 1 gets "+", and anything else, including null, gets "-".
 */
package com.ralritia.tcyh.main.adapter.mine

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.provider.data.response.IncomeBreakdownRes
import com.ralritia.tcyh.R

/**
 * 利润记录的条目列表
 */
class ProfitRecordItemAdapter(data: List<IncomeBreakdownRes.Item>) :
        BaseQuickAdapter<IncomeBreakdownRes.Item, BaseViewHolder>(R.layout.item_profit_record_item,
                data) {
    override fun convert(helper: BaseViewHolder?, item: IncomeBreakdownRes.Item?) {
        if (null == helper || null == item)
            return

        val itemView = helper.itemView
        //利润名称
        itemView.findViewById<TextView>(R.id.profit_record_item).text = item.name+"(元)"

       //type为1是收入，在金额前添加+符号，否则为支出，添加-符号
        if(item.type!=null&&item.type==1){
            //收入添加+符号
            itemView.findViewById<TextView>(R.id.profit_record_item_money).text ="+"+ MoneyUtils.formatMoney(item.amount)
        }else{
            //支出需要添加-符号
            itemView.findViewById<TextView>(R.id.profit_record_item_money).text = "-"+MoneyUtils.formatMoney(item.amount)
        }

        //显示备注
        if (item.remarks.isNullOrEmpty()){
            // Visibility is set in both branches because recycled rows may still carry the state
            // left by a previous item.
            itemView.findViewById<TextView>(R.id.profit_record_remark).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.profit_record_remark).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.profit_record_remark).text = "备注："+item.remarks
        }


    }
}
