/*
 * Builds a confirm dialog from arguments set by one of two factories: one gives a title and
 * message, the other puts a caller's view in place of the text area. The factories keep click
 * callbacks in private fields and labels and flags in a Bundle, which onViewCreated reads back to
 * wire buttons, texts and visibility. Both buttons dismiss before running their callback.
 */
package com.ralritia.tcyh.dialog

import android.os.Bundle
import android.view.View

import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.widgets.dialog.BaseDialog
import com.ralritia.tcyh.R
import kotlinx.android.synthetic.main.dialog_ocr.*

class HealthBaseDialog(private val cusView:View?=null): BaseDialog() {

    // Set only through the private setters, which only the factories call; left null when no
    // callback is given, so the tap just dismisses.
    private var mOnClick: (() -> Unit)? = null
    private var mOnCancelClick: (() -> Unit)? = null

    override fun onViewCreated(view:View, savedInstanceState: Bundle?) {

            // All wiring sits inside this block, so a dialog built without arguments gets no
            // handlers or texts; both factories always set arguments.
            arguments?.let {
                confirm.onClick {
                    dismiss()
                    mOnClick?.invoke()
                }

                cancel.onClick {
                    dismiss()
                    mOnCancelClick?.invoke()
                }

                // A custom view hides the text block and is added to rl_container; the title,
                // content and cancel-visibility keys are then not read.
                if (cusView!=null){
                    ll_txtContent.visibility = View.GONE
                    rl_container.addView(cusView)
                }else{
                    ll_txtContent.visibility = View.VISIBLE
                    // A null or blank title leaves tv_title with whatever visibility the layout
                    // gives it.
                    if(!it.getString(KEY_TITLE).isNullOrBlank()){
                        tv_title.visibility = View.VISIBLE
                        tv_title.text = it.getString(KEY_TITLE)
                    }

                    if(it.getBoolean(KEY_IS_CANCEL, false)){
                        divide.visibility = View.VISIBLE
                        cancel.visibility = View.VISIBLE
                    }else{
                        divide.visibility = View.GONE
                        cancel.visibility = View.GONE
                    }
                    content.text = it.getString(KEY_CONTENT)
                }

                // Labels are set in both branches, from the factory's comfirmText and cancelText
                // values.
                confirm.text = it.getString(KEY_COMFIRM)
                cancel.text = it.getString(KEY_CANCEL)
            }
    }

    override fun setContentLayoutId(): Int = R.layout.dialog_ocr

    private fun setOnClickListener(onClick: () -> Unit) {
        this.mOnClick = onClick
    }

    private fun setOnCancelClickListener(onClick: () -> Unit) {
        this.mOnCancelClick = onClick
    }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_CONTENT = "content"
        const val KEY_COMFIRM = "comfirmText"
        const val KEY_CANCEL = "cancelText"
        const val KEY_IS_CANCEL = "is_cancel"
        private const val KEY_CAN_CANCEL = "KEY_CAN_CANCEL"

        fun newInstance(title: String?, hintContent: String,
                        isCancel:Boolean, comfirmText: String? = "确认", cancelText: String? = "取消",
                        onCancelClick:(() -> Unit)?=null,
                        canCancel:Boolean = false,
                        onClick: () -> Unit): HealthBaseDialog {
            val dialog = HealthBaseDialog()
            dialog.setOnClickListener(onClick)
            if (onCancelClick!=null){
                dialog.setOnCancelClickListener(onCancelClick)
            }
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_CONTENT, hintContent)
            bundle.putString(KEY_COMFIRM, comfirmText)
            bundle.putString(KEY_CANCEL, cancelText)
            bundle.putBoolean(KEY_IS_CANCEL, isCancel)
            bundle.putBoolean(KEY_CAN_CANCEL, canCancel)
            dialog.arguments = bundle
            // Copies canCancel into isCancelable; the default false keeps the dialog open until a
            // button is tapped.
            dialog.isCancelable = canCancel
            return dialog
        }

        /**
         * Stores only the button labels and the cancel flag; the given view becomes the dialog
         * body in onViewCreated.
         */
        fun newInstance(layout: View,
                        isCancel:Boolean, comfirmText: String? = "确认", cancelText: String? = "取消",
                        onCancelClick:(() -> Unit)?=null,
                        canCancel:Boolean = false,
                        onClick: () -> Unit): HealthBaseDialog {
            val dialog = HealthBaseDialog(layout)
            dialog.setOnClickListener(onClick)
            if (onCancelClick!=null){
                dialog.setOnCancelClickListener(onCancelClick)
            }
            val bundle = Bundle()
            bundle.putString(KEY_COMFIRM, comfirmText)
            bundle.putString(KEY_CANCEL, cancelText)
            bundle.putBoolean(KEY_IS_CANCEL, isCancel)
            dialog.arguments = bundle
            dialog.isCancelable = canCancel
            return dialog
        }
    }
}
