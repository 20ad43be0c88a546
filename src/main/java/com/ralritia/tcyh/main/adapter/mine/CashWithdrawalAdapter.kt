/*
 * Binds withdrawal records to rows showing the formatted amount, the creation time and a status
 * label mapped from a numeric code. Tapping a row opens the withdrawal detail screen for that
 * record's cashId.
 */
package com.ralritia.tcyh.main.adapter.mine

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.provider.data.CashRecord
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.mine.CashWithdrawalDetailActivity

class CashWithdrawalAdapter(data: MutableList<CashRecord>?):
    BaseQuickAdapter<CashRecord,BaseViewHolder>(R.layout.item_cash_withdrawal,data){
    override fun convert(helper: BaseViewHolder?, item: CashRecord?) {
        helper?.let{
            item?.let{
                helper.itemView.apply {
                    // The amount is shown only as MoneyUtils.formatMoney formats it, with no
                    // currency prefix added.
                    findViewById<TextView>(R.id.cash_withdrawal_money).text = "${MoneyUtils.formatMoney(item.applyAmount)}"
                    findViewById<TextView>(R.id.cash_withdrawal_time).text = item.createTime
                    //1待审核 2提现中 3提现成功 4提现失败
                    val status = when (item.status) {
                        // Codes 1 to 4 map to fixed labels; any other code gives an empty string,
                        // so the status view shows blank.
                        1 -> "待审核"
                        2 -> "提现中"
                        3 -> "提现成功"
                        4 -> "提现失败"
                        else -> ""
                    }
                    findViewById<TextView>(R.id.cash_withdrawal_status).apply {
                        text = status
                    }
                    // singleClick is set on the whole item view, so a tap anywhere on the row
                    // starts the detail screen with this record's cashId.
                    singleClick {
                        CashWithdrawalDetailActivity.start(mContext, item.cashId)
                    }
                }
            }
        }
    }

}
