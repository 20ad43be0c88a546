/*
 * Holds one row for ProfitRecordAdapter. A type-0 header carries incomeBreakdownRes, and a type-1
 * row carries record. Both fields are assigned after construction.
 */
package com.ralritia.tcyh.main.adapter.mine

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralritia.provider.data.response.IncomeBreakdownRes
import com.ralritia.provider.data.response.PendingSettlementIncomeListRes

class SettlementIncomeMultiItem(private val mType: Int) : MultiItemEntity {

    override fun getItemType(): Int {
        // Any mType other than 0 or 1 maps to -1, which has no layout registered in
        // ProfitRecordAdapter.
        return when (mType) {
            0 -> 0
            1 -> 1
            else -> -1
        }
    }

    var incomeBreakdownRes: IncomeBreakdownRes? = null
    var record: PendingSettlementIncomeListRes? = null

}
