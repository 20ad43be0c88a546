package com.ralritia.tcyh.util

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a horizontal list: horizontalSpace between neighbouring items (none after the
 * last), verticalSpace above and below each item.
 */
class CommonItemDecorationHorizontal(private val horizontalSpace: Int, private val verticalSpace: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = position == state.itemCount - 1
        outRect.set(0, verticalSpace, if (last) 0 else horizontalSpace, verticalSpace)
    }
}
