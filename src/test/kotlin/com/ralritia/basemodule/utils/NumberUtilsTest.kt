/*
 * Checks the password rule and the yuan-to-fen conversion in both directions.
 */
package com.ralritia.basemodule.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** The password rule of the reset-password screen and the yuan/fen conversion of the price fields. */
class NumberUtilsTest {

    @Test
    fun aPasswordHasSixToFifteenCharactersOfAtLeastTwoKinds() {
        val accepted = listOf("Test1234", "abc!@#", "123 456", "Abcdefghijklm12")
        // "abc12" has 5 characters and "Abcdefghijklm123" has 16, so both fall outside the 6 to 15
        // range.
        val refused = listOf("abcdef", "123456", "!@#$%^", "abc12", "Abcdefghijklm123", "密码abc123")
        assertEquals(accepted, accepted.filter { NumberUtils.checkPassword(it) })
        assertEquals(emptyList<String>(), refused.filter { NumberUtils.checkPassword(it) })
    }

    @Test
    fun aPriceTypedInYuanIsSentInFenAndShownBack() {
        // An empty field gives 0, and "12.345" is 1234.5 fen, which comes out as 1235.
        assertEquals(listOf(0, 3000, 10, 1999, 1235), listOf("", "30", "0.1", "19.99", "12.345").map { MoneyUtils.moneyToCent(it) })
        assertEquals("30.50", MoneyUtils.formatMoneyNull(3050))
        // A null amount is shown as zero.
        assertEquals("0.00", MoneyUtils.formatMoneyNull(null))
    }
}
