/*
 * Converts dp to pixels, rounded: 10dp at density 1.5 gives 15.
 */
package com.ralritia.basemodule.utils

import android.content.Context

object ScreenUtil {
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
