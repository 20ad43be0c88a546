package com.ralritia.basemodule.utils

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * SpannableStringBuilder that appends text together with its spans.
 */
class Spanny(text: CharSequence = "") : SpannableStringBuilder(text) {

    constructor(text: CharSequence, vararg spans: Any) : this() {
        append(text, *spans)
    }

    /**
     * Makes a new span object for each place findAndSpan marks.
     */
    interface GetSpan {
        fun getSpan(): Any?
    }

    fun append(text: CharSequence, vararg spans: Any): Spanny {
        val start = length
        append(text)
        spans.forEach { setSpan(it, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return this
    }

    /**
     * Spans every occurrence of textToSpan; empty text marks nothing.
     */
    fun findAndSpan(textToSpan: CharSequence, getSpan: GetSpan): Spanny {
        val target = textToSpan.toString()
        if (target.isEmpty()) return this
        var index = toString().indexOf(target)
        while (index >= 0) {
            getSpan.getSpan()?.let { setSpan(it, index, index + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            index = toString().indexOf(target, index + target.length)
        }
        return this
    }
}
