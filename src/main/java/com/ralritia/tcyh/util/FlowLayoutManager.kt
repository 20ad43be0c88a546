/*
 * Each layout pass places every item in adapter order. It keeps a cursor x, y and the height of
 * the tallest item in the current line, then records the total height in contentHeight. Scrolling
 * shares contentHeight and scrollOffset with layout and only shifts the children already placed,
 * so every item stays attached rather than only the visible ones.
 */
package com.ralritia.tcyh.util

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out left to right and starts a new line when the next one no longer fits, like
 * words in a paragraph; the lines scroll vertically.
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    private var contentHeight = 0
    private var scrollOffset = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val lineWidth = width - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
            // x > 0 lets an item wider than the line sit alone on its own line instead of wrapping
            // before every item. For example, with lineWidth 300 and items 120 wide, the third
            // starts at x 240, and 360 > 300 moves it to y + lineHeight.
            if (x > 0 && x + w > lineWidth) {
                x = 0
                y += lineHeight
                lineHeight = 0
            }
            val left = paddingLeft + x + lp.leftMargin
            val top = paddingTop + y + lp.topMargin
            layoutDecorated(child, left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child))
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
        contentHeight = y + lineHeight
        // The offset is clamped again because the content may have shrunk, and the freshly placed
        // children are shifted back to the kept scroll position.
        scrollOffset = scrollOffset.coerceIn(0, maxScroll())
        offsetChildrenVertical(-scrollOffset)
    }

    private fun maxScroll(): Int = maxOf(0, contentHeight - (height - paddingTop - paddingBottom))

    override fun canScrollVertically(): Boolean = true

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // dy is clipped so the offset stays within 0..maxScroll. For example, offset 50, max 80
        // and dy 100 consume 30, and returning that tells RecyclerView the end was reached.
        val consumed = dy.coerceIn(-scrollOffset, maxScroll() - scrollOffset)
        scrollOffset += consumed
        offsetChildrenVertical(-consumed)
        return consumed
    }
}
