package com.ralritia.basemodule.utils

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The ID number check of the qualification step: a refused number is marked on the field. */
@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {

    /** Whether the number passes, and whether the field then carries an error. */
    private fun check(number: String): Pair<Boolean, Boolean> {
        val field = TextView(RuntimeEnvironment.getApplication()).apply { text = number }
        return CommonUtils.maybeIsIdentityCard(field) to (field.error != null)
    }

    @Test
    fun idNumbersNeedAKnownAreaARealPastBirthDateAndFifteenOrEighteenDigits() {
        val passes = true to false
        val refused = false to true
        assertEquals(passes, check("510104198001011234"))
        assertEquals(passes, check("51010419800101123X"))
        assertEquals(passes, check("510104800101123")) // 15 digits, born 1980
        assertEquals(passes, check("")) // nothing to check yet
        assertEquals(refused, check("990104198001011234")) // unknown area
        assertEquals(refused, check("510104199002301234")) // 30 February
        assertEquals(refused, check("510104209901011234")) // born in the future
        assertEquals(refused, check("5101041980010112")) // 16 digits
        assertEquals(refused, check("5101X4198001011234"))
        assertEquals(refused, check("010104198001011234"))
    }
}
