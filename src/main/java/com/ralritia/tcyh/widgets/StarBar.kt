package com.ralritia.tcyh.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/**
 * The patient's rating of an order, shown as stars (mark 0 to 5).
 */
class StarBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RatingBar(context, attrs) {

    fun setStarMark(mark: Float) {
        rating = mark
    }
}
