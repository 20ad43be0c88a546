/*
 * Binds pull-new income detail rows, showing the order number, the creation time, a title chosen
 * from the type code and the income. The income carries a "+" prefix.
 */
package com.ralritia.tcyh.main.adapter.mine

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.provider.data.response.PullNewIncomeDetailRes
import com.ralritia.tcyh.R

class PullNewIncomeDetailAdapter(data: List<PullNewIncomeDetailRes>) :
    BaseQuickAdapter<PullNewIncomeDetailRes, BaseViewHolder>(R.layout.item_profit_detail, data) {
    override fun convert(helper: BaseViewHolder?, item: PullNewIncomeDetailRes?) {
        if (helper == null || item == null) {
            return
        }
        val itemView = helper.itemView

        itemView.findViewById<TextView>(R.id.profit_order_number).text = item.orderNum
        itemView.findViewById<TextView>(R.id.profit_date).text = item.createTime

        // TextUtils.equals accepts null, so a null type is compared without throwing. Codes "1" to
        // "4" each pick a fixed title, for example "3" shows 医生线提成, and any other value sets no
        // title here.
        if (TextUtils.equals(item.type, "1")) {
            itemView.findViewById<TextView>(R.id.tv_title).text = "提成"
        } else if (TextUtils.equals(item.type, "2")) {
            itemView.findViewById<TextView>(R.id.tv_title).text = "卖药品的分润"
        } else if (TextUtils.equals(item.type, "3")) {
            itemView.findViewById<TextView>(R.id.tv_title).text = "医生线提成"
        } else if (TextUtils.equals(item.type, "4")) {
            itemView.findViewById<TextView>(R.id.tv_title).text = "用户线提成"
        }


        // Income is shown with a leading "+"; a missing income leaves the field blank.
        itemView.findViewById<TextView>(R.id.profit_money).text =
            item.income?.let { "+" + MoneyUtils.formatMoney(it) } ?: ""

    }
}
