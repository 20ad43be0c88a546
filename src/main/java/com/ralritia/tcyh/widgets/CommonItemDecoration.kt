package com.ralritia.tcyh.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a vertical list: verticalSpace px between rows (none after the last row) and
 * horizontalSpace px on the left and right of every row.
 */
class CommonItemDecoration(private val verticalSpace: Int, private val horizontalSpace: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = horizontalSpace
        outRect.right = horizontalSpace
        outRect.bottom = if (position in 0 until count - 1) verticalSpace else 0
    }
}
