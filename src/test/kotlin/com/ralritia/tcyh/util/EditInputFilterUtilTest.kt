package com.ralritia.tcyh.util

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The price fields (consultation, voice and door-service prices) and the withdrawal amount field. */
@RunWith(RobolectricTestRunner::class)
class EditInputFilterUtilTest {

    private fun field(integerDigits: Int) = EditText(RuntimeEnvironment.getApplication()).also {
        EditInputFilterUtil.setFilter(it, integerDigits, 2)
    }

    /** Types key by key at the cursor, as the keyboard does. */
    private fun EditText.keys(keys: String): String {
        keys.forEach { text.insert(selectionEnd, it.toString()) }
        return text.toString()
    }

    @Test
    fun aPriceTakesFourIntegerDigitsAndAnAmountAnyAndBothTwoDecimals() {
        assertEquals("0.5", field(4).keys(".5"))
        assertEquals("1234", field(4).keys("12345"))
        assertEquals("1234.56", field(4).keys("1234.567"))
        assertEquals("5", field(4).keys("05"))
        assertEquals("0.5", field(4).keys("0.5"))
        assertEquals("123456.78", field(0).keys("123456.789"))

        val price = field(4)
        price.keys("12.34")
        price.text.delete(2, 3) // deleting the point drops the decimals
        assertEquals("12", price.text.toString())
    }
}
