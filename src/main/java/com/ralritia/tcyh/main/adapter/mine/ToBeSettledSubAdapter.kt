/*
 * Binds each pending-settlement income record into an item_profit_record row, filling service
 * type, department with user name, pay time and amount; convert binds nothing when either the
 * holder or the item is null.
 */
package com.ralritia.tcyh.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.provider.data.response.PendingSettlementIncomeListRes
import com.ralritia.tcyh.R
import kotlinx.android.synthetic.main.item_profit_record.view.*

class ToBeSettledSubAdapter (data: List<PendingSettlementIncomeListRes>) :
    BaseQuickAdapter<PendingSettlementIncomeListRes, BaseViewHolder>(R.layout.item_profit_record, data) {
    override fun convert(helper: BaseViewHolder?, item: PendingSettlementIncomeListRes?) {
        if (helper != null && item != null) {
            helper.itemView.profit_record_item_type.text = item.serviceName
            helper.itemView.profit_record_item_user_info.text = item.department+" "+item.serviceUserName
            helper.itemView.profit_record_item_time.text = item.payTime
            // The amount goes through MoneyUtils.formatMoney and is always prefixed with "+", so
            // every row in this list reads as incoming money.
            helper.itemView.profit_record_item_money.text = "+"+ MoneyUtils.formatMoney(item.amount1)
        }
    }
}
