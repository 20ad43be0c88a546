/*
 * Builds and shows the menu. getInstance wraps a context, its builder collects the anchor, item
 * labels, screen pointer and gravity, and show lays the labels out as a horizontal row of white
 * text items in a focusable popup placed around the pointer. Tapping an item closes the popup and
 * reports the item index, its label, the anchor and the view index given to bindView.
 */
package com.ralritia.tcyh.main.easemob

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.ralritia.tcyh.R

/**
 * The operation menu of a chat message (copy, recall, ...): a row of items that pops up at a
 * pointer, below it (indicator gravity 1) or above it (0).
 */
class QPopuWindow private constructor(private val context: Context) {

    /**
     * Created with the instance, so every call on one QPopuWindow writes to one shared set of
     * settings.
     */
    val builder = Builder()

    interface OnPopuListItemClickListener {
        /**
         * @param itemIndex index of the item in the menu
         * @param viewIndex the index the anchor was bound with
         */
        fun onPopuListItemClick(anchor: View?, itemIndex: Int, viewIndex: Int, item: String?)
    }

    inner class Builder {
        private var anchor: View? = null
        private var viewIndex = 0
        private var items: Array<String> = emptyArray()
        private var pointerX = 0
        private var pointerY = 0
        private var indicatorGravity = 0
        /**
         * Optional; without it, tapping an item only closes the menu.
         */
        private var listener: OnPopuListItemClickListener? = null

        fun bindView(anchor: View, viewIndex: Int) = apply {
            this.anchor = anchor
            this.viewIndex = viewIndex
        }

        fun setPopupItemList(items: Array<String>) = apply { this.items = items }

        /** The point on screen the menu points at. */
        fun setPointers(x: Int, y: Int) = apply {
            pointerX = x
            pointerY = y
        }

        fun setIndicatorGravity(gravity: Int) = apply { indicatorGravity = gravity }

        fun setOnPopuListItemClickListener(listener: OnPopuListItemClickListener) =
            apply { this.listener = listener }

        fun show(): PopupWindow {
            val row = LinearLayout(context)
            row.setBackgroundResource(R.drawable.bg_popu_menu)
            val popup = PopupWindow(
                row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
            )
            // Converts 12 dp to pixels: at density 3 each item gets 36 px left and right and 18 px
            // top and bottom.
            val padding = (12 * context.resources.displayMetrics.density).toInt()
            items.forEachIndexed { index, item ->
                row.addView(TextView(context).apply {
                    text = item
                    setTextColor(Color.WHITE)
                    setPadding(padding, padding / 2, padding, padding / 2)
                    setOnClickListener {
                        popup.dismiss()
                        listener?.onPopuListItemClick(anchor, index, viewIndex, item)
                    }
                })
            }
            // The row is measured before it is shown so that its size can place it; UNSPECIFIED
            // lets it take its natural width and height.
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Gravity 1 puts the top edge at the pointer; any other value puts the bottom edge
            // there, e.g. pointerY 800 and a 120 px row give a top of 680.
            val top = if (indicatorGravity == 1) pointerY else pointerY - row.measuredHeight
            // Centres the menu horizontally on the pointer: pointerX 540 and a width of 300 give a
            // left edge of 390. The anchor is only the parent the window is shown from.
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, pointerX - row.measuredWidth / 2, top)
            return popup
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): QPopuWindow = QPopuWindow(context!!)
    }
}
