/*
 * Immutable cash record holding a list of CashItem values; only actualAmount and bankCard may be
 * null.
 */
package com.ralritia.provider.data.response

import java.util.ArrayList

data class CashDetailRes(
    val actualAmount: Long?,
    val applyAmount: String,
    val applyUserId: String,
    val bankAccount: String,
    val bankCard: String?,
    val cashId: String,
    val cashItemList: ArrayList<CashItem>,
    val createTime: String,
    val status: Int
){
    /**
     * Leaves out status and quotes each value, so a null actualAmount prints as 'null'.
     */
    override fun toString(): String {
        return "CashDetailRes(actualAmount='$actualAmount', applyAmount='$applyAmount', applyUserId='$applyUserId', bankAccount='$bankAccount', bankCard='$bankCard', cashId='$cashId', cashItemList=$cashItemList, createTime='$createTime')"
    }
}
