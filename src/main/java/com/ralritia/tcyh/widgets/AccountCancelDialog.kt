/*
 * Builds a bottom-anchored, full-width dialog fragment from dialog_account_cancel. onCreateView
 * inflates the layout, onViewCreated wires the confirm and close views, and onStart restyles the
 * window each time the dialog starts. The callback lives in a constructor property, not in the
 * fragment's arguments.
 */
package com.ralritia.tcyh.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.ralritia.basemodule.ext.singleClick
import com.ralritia.tcyh.R

/**
 * Shows a reason form. Confirm passes the reason text to onCancel and closes the dialog. Close
 * only dismisses it. A dialog the system re-creates has no onCancel, so its confirm only closes
 * it.
 */
class AccountCancelDialog(var mContext: Context? = null, var onCancel: ((String) -> Unit)? = null) : DialogFragment() {

    /**
     * newInstance only forwards to the constructor, so the context and callback are held as plain
     * properties.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            context : Context,
            onCancel: (String) -> Unit
        ) = AccountCancelDialog(context,onCancel)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_account_cancel, container)
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, and these settings are applied again on every
        // start; the safe call skips styling when there is no dialog or window.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val displayMetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            //设置位置为底部
            val lp: WindowManager.LayoutParams = window.attributes
            // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes a full-width
            // sheet at the bottom, sized to its content.
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setWindowAnimations(R.style.AnimationBottomDialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sure = requireView().findViewById<TextView>(R.id.tv_sure)
        sure.singleClick {
            // The EditText is read when confirm is clicked, so its current text is passed; an
            // empty field passes an empty string.
            val remark = requireView().findViewById<EditText>(R.id.et_reason)
            onCancel?.invoke(remark.text.toString())
            dismiss()
        }
        val cance = requireView().findViewById<ImageView>(R.id.iv_close)
        cance.singleClick {
            dismiss()
        }
    }
}
