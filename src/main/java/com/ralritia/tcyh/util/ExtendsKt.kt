/*
 * Adds EditText extension functions that limit which characters can be typed or pasted and cap the
 * text length. Each function builds an anonymous InputFilter around a compiled regex. It then
 * assigns that filter, followed by a LengthFilter, as the field's only filters, so any filters set
 * earlier are replaced. Android runs the character filter first on each edit, and the length
 * filter then trims whatever got through. Calling another of these functions on the same field
 * replaces the previous pair.
 */
@file:JvmName("ExtendsKt")

package com.ralritia.tcyh.util

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import java.util.regex.Pattern

/**
 * 过滤非法字符（提示"非法字符"），并限制最大长度
 */
fun EditText.addFilter(maxTextLengh: Int) {
    val charFilter = object : InputFilter {

        // A negated character class: find() succeeds as soon as the text holds any one character
        // outside the listed letters, digits, CJK ideographs, punctuation and single space, so a
        // newline or an emoji counts as disallowed.
        val pattern = Pattern.compile(
            "[^a-zA-Z0-9\\u4E00-\\u9FA5" +
                    "_,." +
                    "?!:;…~_\\-\"" +
                    "\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&" +
                    "$|" +
                    "/♀♂#¥£¢€\"^" +
                    "`" +
                    " " +
                    "，。？！："
                    + "；"
                    + "……"
                    + "～"
                    + "“”"
                    + "、"
                    + "“（）”、"
                    + "（——）"
                    + "‘’"
                    + "＠"
                    + "‘·’"
                    + "＆"
                    + "＊"
                    + "＃"
                    + "《》"
                    + "￥"
                    + "《〈〉》"
                    + "〈＄〉"
                    + "［］"
                    + "￡［］"
                    + "｛｝"
                    + "｛｝"
                    + "￠"
                    + "【】"
                    + "【】"
                    + "％"
                    + "〖〗"
                    + "〖〗"
                    + "／"
                    + "〔〕"
                    + "〔〕"
                    + "＼"
                    + "『』"
                    + "『』"
                    + "＾"
                    + "「」"
                    + "「」"
                    + "｜"
                    + "﹁"
                    + "﹂"
                    + "｀"
                    + "．"
                    + "]"
        )


        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // The whole source sequence is scanned, so one disallowed character rejects an entire
            // paste. For example, pasting "ab\n" matches on the newline and nothing is inserted,
            // while typing "ab" finds no match.
            val matcher = pattern.matcher(source)
            // Returning null keeps the edit unchanged, while returning "" drops the inserted text.
            // A deletion has an empty source, finds no match and therefore still goes through.
            return if (!matcher.find()) {
                null
            } else {
                // Only this variant shows a toast when it rejects input.
                ToastUtils.showShort("非法字符")
                ""
            }
        }
    }


    val lengthFilter = InputFilter.LengthFilter(maxTextLengh)
    // The character check sees the raw input before the length filter truncates it to
    // maxTextLengh.
    this.filters = arrayOf(charFilter, lengthFilter)
}

/**
 * 只输入汉字和数字
 */
fun EditText.limitChineseNum(maxTextLengh: Int) {
    val charFilter = object : InputFilter {
        // Matches any character that is not an ASCII digit or a CJK ideograph, so letters, spaces
        // and punctuation cause the whole input to be dropped without a prompt.
        val pattern = Pattern.compile("[^0-9\\u4E00-\\u9FA5]")

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val matcher = pattern.matcher(source)
            return if (!matcher.find()) {
                null
            } else ""
        }
    }

    val lengthFilter = InputFilter.LengthFilter(maxTextLengh)
    this.filters = arrayOf(charFilter, lengthFilter)
}

/**
 * 输入中须含有中文或英文字母，否则丢弃
 */
fun EditText.limitChineseOrEnglishNum(maxTextLengh: Int) {
    val charFilter = object : InputFilter {
        // Not negated: find() succeeds if the source holds at least one ASCII letter or CJK
        // ideograph, and the literal '|' inside the brackets also counts.
        val pattern = Pattern.compile("[a-zA-Z|\\u4e00-\\u9fa5]+")

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val matcher = pattern.matcher(source)
            // The logic is inverted relative to the other filters. A match returns source
            // unchanged, so "a1" is kept together with its digit, and no match returns "", so "12"
            // is dropped. On a deletion the empty source also yields "", which still removes the
            // selected text.
            return if (!matcher.find()) {
                ""
            } else source
        }
    }

    val lengthFilter = InputFilter.LengthFilter(maxTextLengh)
    this.filters = arrayOf(charFilter, lengthFilter)
}


/**
 * 同 addFilter，但不允许空格，且不提示
 */
fun EditText.addFilterNoSpace(maxTextLengh: Int) {
    val charFilter = object : InputFilter {

        // Allows the same set as addFilter except for the space character, so a space is rejected
        // here.
        val pattern = Pattern.compile(
            "[^a-zA-Z0-9\\u4E00-\\u9FA5" +
                    "_,.?!:;…~_\\-\"\"/@*+" +
                    "'()<>{}" +
                    "/[/]()<>{}\\[\\]=%&" +
                    "$|/♀♂#¥£¢€\"^`" +
                    "，。？！："
                    + "；"
                    + "……"
                    + "～"
                    + "“”"
                    + "、"
                    + "“（）”、"
                    + "（——）"
                    + "‘’"
                    + "＠"
                    + "‘·’"
                    + "＆"
                    + "＊"
                    + "＃"
                    + "《》"
                    + "￥"
                    + "《〈〉》"
                    + "〈＄〉"
                    + "［］"
                    + "￡［］"
                    + "｛｝"
                    + "｛｝"
                    + "￠"
                    + "【】"
                    + "【】"
                    + "％"
                    + "〖〗"
                    + "〖〗"
                    + "／"
                    + "〔〕"
                    + "〔〕"
                    + "＼"
                    + "『』"
                    + "『』"
                    + "＾"
                    + "「」"
                    + "「」"
                    + "｜"
                    + "﹁"
                    + "﹂"
                    + "｀"
                    + "．"
                    + "]"
        )


        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val matcher = pattern.matcher(source)
            // Rejected input is dropped without a toast.
            return if (!matcher.find()) {
                null
            } else {
                ""
            }
        }
    }


    val lengthFilter = InputFilter.LengthFilter(maxTextLengh)
    this.filters = arrayOf(charFilter, lengthFilter)
}
