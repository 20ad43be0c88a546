/*
 * Bottom sheet for entering a reason to reject a prescription. The confirm button is enabled only
 * once the trimmed text reaches three characters. On confirm, the trimmed text goes to the
 * registered OnClickListener, if there is one, and the dialog closes. newInstance is the intended
 * entry point: it attaches the listener and makes the sheet non-cancelable, so only the confirm
 * button or the cancel icon closes it.
 */
package com.ralritia.tcyh.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.renbevan.customizeview.FilletButton
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.tcyh.R
import com.ralritia.tcyh.util.addFilter
import com.ralritia.tcyh.widgets.AbstractBottomDialog

class PrescriptionRejectBottomDialog : AbstractBottomDialog() {

    /**
     * This stays null unless setOnClickListener or newInstance sets it. In that case, confirming
     * only dismisses the sheet.
     */
    private var mClickListener: OnClickListener? = null

    override fun setContentLayoutId(): Int {
        return R.layout.dialog_bottom_prescription_return
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val btnSure = view.findViewById<FilletButton>(R.id.btnSure)
        btnSure.singleClick({
            mClickListener?.let {
                val etRejectContent = view.findViewById<EditText>(R.id.etRejectContent)
                // Surrounding whitespace is stripped, so the listener receives exactly the text
                // that passed the length check.
                it.sure(etRejectContent.text.toString().trim())
            }
            // Dismissal happens whether or not a listener is set.
            dismiss()
        })
        val cancel = view.findViewById<ImageView>(R.id.cancel)
        cancel.singleClick({
            dismiss()
        })

        val etRejectContent = view.findViewById<EditText>(R.id.etRejectContent)
        etRejectContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // This is re-evaluated after every edit. For example, "  ab " trims to "ab",
                // length 2, which disables the button, while "abc" enables it.
                btnSure.isEnabled = view.findViewById<EditText>(R.id.etRejectContent).text.toString().trim().isNotEmpty() && view.findViewById<EditText>(R.id.etRejectContent).text.toString().trim().length >= 3
            }
        })
        val rejectContent = view.findViewById<EditText>(R.id.etRejectContent)
        rejectContent.addFilter(100)
    }

    fun setOnClickListener(clickListener: OnClickListener) {
        this.mClickListener = clickListener
    }

    /**
     * 点击事件
     */
    interface OnClickListener {

        /**
         * This receives the trimmed rejection text, which is at least three characters when sent
         * from an enabled button.
         */
        fun sure(content: String)
    }

    companion object {

        const val KEY_INDEX = "index"
        const val KEY_WEEK = "week"

        /**
         * The listener lives in a field, not in the arguments bundle.
         */
        fun newInstance(clickListener: OnClickListener): PrescriptionRejectBottomDialog {
            val dialog = PrescriptionRejectBottomDialog()
            dialog.setOnClickListener(clickListener)
            // Back press and outside taps are ignored, so the sheet closes only through confirm or
            // the cancel icon.
            dialog.isCancelable = false
            return dialog
        }
    }


}
