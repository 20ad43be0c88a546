/*
 * Fills each row of a bank picker list with the bank's name and nothing else.
 */
package com.ralritia.tcyh.main.adapter.mine

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.provider.data.BankInfo
import com.ralritia.tcyh.R

class BankCardSelectAdapter(data: List<BankInfo>?): BaseQuickAdapter<BankInfo,BaseViewHolder>(R.layout.item_bank_select,data) {

    /**
     * The row is left untouched when either the holder or the item is null.
     */
    override fun convert(helper: BaseViewHolder?, item: BankInfo?) {
        helper?.let{
            item?.let{
                val bankName = helper.itemView.findViewById<TextView>(R.id.bank_name)
                bankName.text = item.bankName
            }
        }
    }
}
