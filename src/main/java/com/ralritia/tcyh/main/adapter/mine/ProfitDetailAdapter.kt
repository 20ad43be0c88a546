/*
 * Binds income detail records to rows showing the order number, pay time, a title chosen by order
 * type and the amount with a leading plus sign.
 */
package com.ralritia.tcyh.main.adapter.mine

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.provider.data.response.IncomeDetailRes
import com.ralritia.tcyh.R

class ProfitDetailAdapter(data: MutableList<IncomeDetailRes>?):
    BaseQuickAdapter<IncomeDetailRes,BaseViewHolder>(R.layout.item_profit_detail,data){
    override fun convert(helper: BaseViewHolder?, item: IncomeDetailRes?) {
        helper?.let {
            item?.let {
                helper.itemView.apply {
                    findViewById<TextView>(R.id.profit_order_number).text = item.orderNum
                    findViewById<TextView>(R.id.profit_date).text = item.payTime
                    // TextUtils.equals accepts null, so a null type or any value other than "4"
                    // falls through to the home-care title.
                    if (TextUtils.equals(item.type,"4")){
                        findViewById<TextView>(R.id.tv_title).text = "专家问诊订单"
                    }else{
                        findViewById<TextView>(R.id.tv_title).text = "上门医护订单"
                    }
                    // The plus sign is always prefixed, so the formatted amount appears as income,
                    // for example "+" followed by whatever formatMoney returns.
                    findViewById<TextView>(R.id.profit_money).text = "+${MoneyUtils.formatMoney(item.showAmount)}"
                }
            }
        }
    }

}
