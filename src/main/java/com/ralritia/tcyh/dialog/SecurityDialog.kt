package com.ralritia.tcyh.dialog

import android.os.Bundle
import android.view.View

import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.widgets.dialog.BaseDialog
import com.ralritia.tcyh.R
import kotlinx.android.synthetic.main.dialog_security.*

/**
 * Shown when the agreements are declined: the app cannot be used without them. Agree reopens the
 * agreements, dismiss leaves the app. A dialog the system re-creates has no listener and only
 * closes.
 */
class SecurityDialog(private val mListener: OnClickListener? = null) : BaseDialog() {

    interface OnClickListener {
        fun onDismiss()
        fun onAgree()
    }

    init {
        isCancelable = false
    }

    override fun setContentLayoutId(): Int = R.layout.dialog_security

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tv_security_agree.onClick {
            dismiss()
            mListener?.onAgree()
        }
        tv_security_exit.onClick {
            dismiss()
            mListener?.onDismiss()
        }
    }
}
