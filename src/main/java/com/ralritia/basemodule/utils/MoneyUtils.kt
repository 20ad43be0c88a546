/*
 * Formats amounts held as Long cents into two-decimal yuan strings, and parses yuan strings back
 * into Int cents.
 */
package com.ralritia.basemodule.utils

import java.math.BigDecimal
import java.text.DecimalFormat

import kotlin.math.roundToInt

object MoneyUtils {

    /**
     * 格式化人民币元
     */
    fun formatSymbolMoney(money: Long?): String {
        // 12345 becomes "¥123.45", and null gives "¥0.00".
        return money?.let {
            "\u00A5" + DecimalFormat("0.00").format(money / 100.0);
        } ?: "\u00A50.00"
    }


    fun formatMoney(money: Long?): String {
        return money?.let {
            DecimalFormat("0.00").format(money / 100.0)
        } ?: "0.00"
    }

    /**
     * 格式化人民币元
     */
    fun formatMoneyNull(money: Long?): String {
        return money?.let {
            DecimalFormat("0.00").format(money / 100.0)
        } ?: "0.00"
    }


    fun moneyToCent(money: String?): Int {
        return if (money.isNullOrEmpty()) {
            0
        } else {
            // BigDecimal keeps the decimal exact before rounding, so "12.345" becomes 1234.5 and
            // rounds to 1235. Non-numeric text throws NumberFormatException, and results past the
            // Int range clamp to its limits.
            BigDecimal(money).multiply(BigDecimal(100)).toDouble().roundToInt()
        }
    }
}
