/*
 * A text view whose only change is to report itself as always focused. Marquee scrolling still
 * needs ellipsize marquee and single-line text set on the view.
 */
package com.ralritia.basemodule.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    // 始终视为获得焦点，使跑马灯持续滚动
    override fun isFocused(): Boolean {
        return true
    }
}
