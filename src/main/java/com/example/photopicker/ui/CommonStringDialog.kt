/*
 * A confirm/cancel dialog fragment that shows a text from its arguments and runs a callback when
 * confirm is tapped. newInstance stores the text in the arguments bundle and the callback in a
 * field. It also makes the dialog non-cancelable, so back presses and outside taps do not close
 * it. showDialog guards against showing twice, onStart sizes the window, and onViewCreated binds
 * the buttons and the text.
 */
package com.example.photopicker.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.example.photopicker.R

/**
 *  通用的dialog
 *      通用左右按钮
 *
 */

class CommonStringDialog : DialogFragment() {

    /**
     * Kept only in memory and not in the arguments. If the system recreates the fragment, this is
     * null and confirm only dismisses.
     */
    private var mOnClick: (() -> Unit)? = null
    /**
     *  1.展示dialog
     */
    fun showDialog(fragmentManager: FragmentManager, tag: String) {
        // Skips showing if this instance is already added or another fragment already holds the
        // tag, so repeated taps open a single dialog.
        if (!isAdded) {
            if (fragmentManager.findFragmentByTag(tag) == null) {
                this.show(fragmentManager, tag)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_sure_cancel, container)
    }


    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes
            // Fixed width from the dp_260 dimension and a height that wraps the content. This is
            // set in onStart because the dialog window exists by then.
            params.width =
                window.context.resources.getDimension(R.dimen.dp_260).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = params
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments nothing is bound, so neither button responds and the content stays as
        // laid out.
        val arguments = arguments ?: return

        requireView().findViewById<TextView>(R.id.confirm).setOnClickListener {

            dismiss()
            mOnClick?.invoke()
        }

        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {

            dismiss()
        }


        val tvContent = requireView().findViewById<TextView>(R.id.content)
        val hintContent = arguments.getString(KEY_CONTENT)
        tvContent.text=hintContent
    }

    private fun setOnClickListener(onClick: () -> Unit) {
        this.mOnClick = onClick
    }


    companion object {

        const val KEY_CONTENT = "content"



        /**
         *  newInstance
         *      构建dialog的实例
         */
        fun newInstance(
            hintContent: String,
            onClick: () -> Unit
        ): CommonStringDialog {

            val args = Bundle()
            val fragment = CommonStringDialog()
            fragment.setOnClickListener(onClick)
            args.putString(KEY_CONTENT, hintContent)
            fragment.arguments = args
            fragment.isCancelable=false
            return fragment
        }


    }
}
