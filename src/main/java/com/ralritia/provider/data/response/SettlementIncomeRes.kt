package com.ralritia.provider.data.response

/**
 * A settled order; type 4 = online consultation, 6 = home care.
 */
class SettlementIncomeRes : PendingSettlementIncomeListRes() {
    var orderNum: String? = null
    var type: Int? = null
}
