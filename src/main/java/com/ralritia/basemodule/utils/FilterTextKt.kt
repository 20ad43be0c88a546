/*
 * Installs input filters on an EditText that reject any typed or pasted chunk containing a
 * character outside an allow-list set by each function. Each function replaces the view's whole
 * filters array with a character filter and, in all but addFilterFour, an InputFilter.LengthFilter
 * that caps the total length. The character filter searches the incoming text with a negated
 * character class. One match drops the entire chunk and shows a short toast, while no match
 * returns null so Android keeps the text as typed.
 */
package com.ralritia.basemodule.utils

import android.annotation.SuppressLint
import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

import com.blankj.utilcode.util.ToastUtils

import java.util.regex.Pattern

/**
 * The class allows ASCII letters, digits, CJK ideographs in U+4E00 to U+9FA5 and the symbols
 * listed in it; maxTextLengh is the character limit.
 */
@SuppressLint("ToastUtilsUsage")
fun EditText.addFilter(maxTextLengh: Int) {
    filters = arrayOf(object : InputFilter {
        // 要过滤出的字符
        val pattern =
            Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&\$|/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]")

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // The matcher scans all of source, not only start to end, so one disallowed character
            // anywhere in the chunk rejects it.
            val matcher = pattern.matcher(source)
            // Returning an empty string discards the insertion and leaves dest as it was.
            return if (matcher.find()) {
                ToastUtils.showShort("非法字符")
                ""
            } else
                null
        }
    },
        InputFilter.LengthFilter(maxTextLengh)
    )
}

/**
 * Only CJK ideographs in U+4E00 to U+9FA5 pass, so letters, digits and spaces are all rejected.
 */
@SuppressLint("ToastUtilsUsage")
fun EditText.addFilterOne(maxTextLengh: Int) {
    filters = arrayOf(object : InputFilter {
        // 要过滤出的字符
        val pattern =
            Pattern.compile("[^\\u4E00-\\u9FA5]")

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Pasting "中a" finds "a" outside the range, so the whole paste is dropped, not just
            // the "a".
            val matcher = pattern.matcher(source)
            return if (matcher.find()) {
                ToastUtils.showShort("非法字符")
                ""
            } else
                null
        }
    },
        InputFilter.LengthFilter(maxTextLengh)
    )
}

/**
 * Allows digits, the same CJK range and the few punctuation marks listed in the class.
 */
@SuppressLint("ToastUtilsUsage")
fun EditText.addFilterTwo(maxTextLengh: Int) {
    filters = arrayOf(object : InputFilter {
        // 要过滤出的字符
        val pattern =
            Pattern.compile("[^0-9\\u4E00-\\u9FA5(,._+\\-\uff09]")

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val matcher = pattern.matcher(source)
            return if (matcher.find()) {
                ToastUtils.showShort("非法字符")
                ""
            } else
                null
        }
    },
        InputFilter.LengthFilter(maxTextLengh)
    )
}

/**
 * Only uppercase A to Z and digits pass; typing a lowercase "a" is rejected, not converted to "A".
 */
@SuppressLint("ToastUtilsUsage")
fun EditText.addFilterThree(maxTextLengh: Int) {
    filters = arrayOf(object : InputFilter {
        // 要过滤出的字符
        val pattern =
            Pattern.compile("[^A-Z0-9]")

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val matcher = pattern.matcher(source)
            return if (matcher.find()) {
                ToastUtils.showShort("非法字符")
                ""
            } else null
        }
    },
        InputFilter.LengthFilter(maxTextLengh)
    )
}

/**
 * Allows ASCII letters, digits, "_", "@" and "."; because there is no LengthFilter and the array
 * is replaced, any length limit set earlier is lost.
 */
@SuppressLint("ToastUtilsUsage")
fun EditText.addFilterFour() {
    filters = arrayOf(object : InputFilter {
        // 要过滤出的字符
        val pattern =
            Pattern.compile("[^A-Za-z0-9_@.]")

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val matcher = pattern.matcher(source)
            return if (matcher.find()) {
                ToastUtils.showShort("非法字符")
                ""
            } else null
        }
    })
}
