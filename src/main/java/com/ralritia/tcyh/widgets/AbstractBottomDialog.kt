/*
 * Subclasses supply only a layout id. onCreateView inflates that layout, and onStart reshapes the
 * dialog's window into a full-width sheet at the bottom.
 */
package com.ralritia.tcyh.widgets

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

/**
 * A dialog pinned to the bottom edge at full screen width, showing the layout the subclass names.
 */
abstract class AbstractBottomDialog : DialogFragment() {

    abstract fun setContentLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setContentLayoutId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window is adjusted in onStart, after it exists. The transparent background replaces
        // the theme's dialog background so the layout's own background shows at the edges.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp: WindowManager.LayoutParams = window.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
    }
}
