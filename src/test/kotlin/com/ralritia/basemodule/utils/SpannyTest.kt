/*
 * Checks that a span given with text covers only that text, and that findAndSpan marks every
 * occurrence of a string. The label "医生建议：" is five characters, so its span runs from 0 to 5 and
 * leaves out the appended text. In the notice, "4000" first appears at 5 and again at 12, after
 * the comma and two more characters. An empty search string adds no span.
 */
package com.ralritia.basemodule.utils

import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The labelled lines of the chat cards and the marked phone number of the account notice. */
@RunWith(RobolectricTestRunner::class)
class SpannyTest {

    @Test
    fun spansCoverTheirOwnTextAndEveryOccurrenceFound() {
        val line = Spanny("医生建议：", ForegroundColorSpan(0xff999999.toInt())).append("多喝水")
        val label = line.getSpans(0, line.length, ForegroundColorSpan::class.java).single()
        assertEquals("医生建议：多喝水", line.toString())
        assertEquals(0 to 5, line.getSpanStart(label) to line.getSpanEnd(label))

        val notice = Spanny("客服电话：4000，再拨4000").findAndSpan("4000", object : Spanny.GetSpan {
            override fun getSpan(): Any = UnderlineSpan()
        })
        val marks = notice.getSpans(0, notice.length, UnderlineSpan::class.java).map { notice.getSpanStart(it) }.sorted()
        assertEquals(listOf(5, 12), marks)
        assertEquals(0, notice.findAndSpan("", object : Spanny.GetSpan {
            override fun getSpan(): Any = ForegroundColorSpan(0)
        }).getSpans(0, notice.length, ForegroundColorSpan::class.java).size)
    }
}
