package com.ralritia.provider.data

/**
 * A withdrawal request; amounts are in fen.
 */
open class CashInfo {
    var bankCardId: Long? = null
    var applyAmount: Long? = null
    var amountAvailable: Long? = null
}
