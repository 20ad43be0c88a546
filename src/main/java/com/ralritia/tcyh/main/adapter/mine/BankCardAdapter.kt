/*
 * Binds each bound bank card to a row with its logo, bank name, card number and background image.
 * Taps on the row and on the delete button are passed back to the owner as child clicks.
 */
package com.ralritia.tcyh.main.adapter.mine

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.provider.data.BindBankInfo
import com.ralritia.tcyh.R

class BankCardAdapter(data: MutableList<BindBankInfo>?):
    BaseQuickAdapter<BindBankInfo,BaseViewHolder>(R.layout.item_bank_card,data){
    /**
     * The helper and item are nullable here, so a null for either leaves the row unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: BindBankInfo?) {
        helper?.let{
            item?.let {
                helper.itemView.apply {
                    // If the icon cannot be loaded, the bank card management drawable is shown in
                    // its place.
                    findViewById<ImageView>(R.id.bank_logo).loadImageUrl(item.icon,R.drawable.ic_bank_card_management)
                    findViewById<TextView>(R.id.bank_card_name).text = item.bankName
                    // The card type label is the same fixed savings-card text for every item.
                    findViewById<TextView>(R.id.bank_card_type).text = "储蓄卡"
                    findViewById<TextView>(R.id.bank_card_number).text = item.bankCard

                    findViewById<ImageView>(R.id.bank_bg).loadImageUrl(item.background)
                }
                // Both the row layout and the delete button are registered, so the owner tells the
                // two actions apart by view id.
                helper.addOnClickListener(R.id.bank_card_layout)
                helper.addOnClickListener(R.id.delete_bank_card)
            }
        }
    }

}
