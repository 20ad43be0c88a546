package com.ralritia.basemodule.widgets.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.DialogFragment

/**
 * Dialog fragment that shows setContentLayoutId() in a window of getWidth() x getHeight() on a
 * transparent background, so the layout draws its own shape.
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun setContentLayoutId(): Int

    /**
     * Defaults to 80% of the screen width.
     */
    open fun getWidth(): Int = (resources.displayMetrics.widthPixels * 0.8f).toInt()

    open fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setContentLayoutId(), container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(getWidth(), getHeight())
        }
    }

    /**
     * Shows the dialog unless it is already added or a fragment with this tag is there, so
     * repeated taps do not stack copies.
     */
    fun showDialog(manager: FragmentManager, tag: String?) {
        if (isAdded || (tag != null && manager.findFragmentByTag(tag) != null)) return
        show(manager, tag)
    }
}
