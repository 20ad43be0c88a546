/*
 * Each method sets the layout manager before the adapter: a vertical list, a horizontal list or a
 * grid.
 */
package com.ralritia.basemodule.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives a RecyclerView its layout manager and adapter, without item decorations.
 */
object RecyclerViewUtil {

    @JvmStatic
    fun initNoDecoration(context: Context, recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        // Vertical, top to bottom.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    @JvmStatic
    fun initNoDecorationHorizontal(context: Context, recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        // Horizontal and not reversed, so item 0 starts at the left in left-to-right layouts.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    @JvmStatic
    fun initGrid(context: Context, recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>, spanCount: Int) {
        // A vertical grid of spanCount columns; GridLayoutManager throws when spanCount is below
        // 1.
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        recyclerView.adapter = adapter
    }
}
