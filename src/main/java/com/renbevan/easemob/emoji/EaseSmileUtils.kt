package com.renbevan.easemob.emoji

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import com.renbevan.easemob.R

/**
 * The expressions a message text can hold, written as "[name]", and their pictures.
 */
object EaseSmileUtils {

    /** The expressions of the emoji panel, in panel order. */
    @JvmStatic
    val emojicons: List<EaseEmojicon> = listOf(
        EaseEmojicon(R.drawable.ee_smile, "[微笑]", "微笑"),
        EaseEmojicon(R.drawable.ee_laugh, "[大笑]", "大笑"),
        EaseEmojicon(R.drawable.ee_sad, "[难过]", "难过"),
        EaseEmojicon(R.drawable.ee_surprise, "[惊讶]", "惊讶"),
        EaseEmojicon(R.drawable.ee_thumbs_up, "[赞]", "赞"),
        EaseEmojicon(R.drawable.ee_heart, "[爱心]", "爱心")
    )

    /**
     * The text with each expression code replaced by its picture; null gives an empty text.
     */
    @JvmStatic
    fun getSmiledText(context: Context, text: CharSequence?): Spannable {
        val spannable = SpannableStringBuilder(text ?: "")
        val plain = spannable.toString()
        for (emojicon in emojicons) {
            val code = emojicon.emojiText ?: continue
            var start = plain.indexOf(code)
            while (start >= 0) {
                spannable.setSpan(
                    ImageSpan(context, emojicon.icon), start, start + code.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                start = plain.indexOf(code, start + code.length)
            }
        }
        return spannable
    }
}
