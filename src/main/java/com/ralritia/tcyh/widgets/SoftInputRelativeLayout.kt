package com.ralritia.tcyh.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The chat screen's root: it tells its listener when the soft keyboard opens or closes, seen as
 * the layout shrinking or growing by more than a quarter of its height.
 */
class SoftInputRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    interface InputWindowListener {
        fun showInputSoft()
        fun hiddenInputSoft()
    }

    private var listener: InputWindowListener? = null

    fun setListener(listener: InputWindowListener) {
        this.listener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldh == 0) return
        if (oldh - h > oldh / 4) {
            listener?.showInputSoft()
        } else if (h - oldh > h / 4) {
            listener?.hiddenInputSoft()
        }
    }
}
