/*
 * Shows a centred notice dialog, sized to its content, over a semi-transparent dark backdrop. Its
 * text comes from the "content" argument, which is set by the secondary constructor or by
 * showContent and read back in onViewCreated, so it survives recreation. The dialog is
 * non-cancelable, so in the shown code only the tvKnown button closes it.
 */
package com.ralritia.tcyh.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.ralritia.tcyh.R
import com.trello.rxlifecycle2.components.support.RxDialogFragment

class WithdrawalAmountDialog() : RxDialogFragment() {

    /**
     * This creates the arguments Bundle that content and showContent depend on; an instance built
     * with the empty constructor has none, so both would throw.
     */
    constructor(content: String) : this() {
        arguments = Bundle().apply { putString("content", content) }
    }

    /**
     * Falls back to an empty string when the key is missing, which leaves tv_content with its
     * layout text.
     */
    val content: String get() = requireArguments().getString("content", "")

    private var onClickListener: OnClickListener? = null
    var heightPrecent = -1f
    interface OnClickListener {
        /**
         * 同意
         */
        fun onAgree()

        /**
         * 点击消失
         */
        fun onDismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_withdrawal_amount, container)
    }




    override fun onStart() {
        super.onStart()

        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#99000000")))
            val params: WindowManager.LayoutParams = window.attributes
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            isCancelable = false
            params.gravity = Gravity.CENTER
            dialog?.window?.attributes = params
            window.setWindowAnimations(R.style.AnimationPopup)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        requireView().findViewById<TextView>(R.id.tvKnown).setOnClickListener { dismiss() }
        if (!TextUtils.isEmpty(content)){
            requireView().findViewById<TextView>(R.id.tv_content).apply {
                setText(content)
            }
        }
    }
    /**
     * 按 heightPrecent 比例计算屏幕高度
     */
    private fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return (display.height * heightPrecent).toInt()
    }


    private fun initView() {

    }

    fun showDialog(fragmentManager: FragmentManager, tag: String) {
        // Skips showing if this instance is already added or another fragment already holds the
        // tag, so repeated calls do not stack dialogs.
        if (!isAdded && fragmentManager.findFragmentByTag(tag) == null) {
            this.show(fragmentManager, tag)
        }
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setContent(content: String) {
        // Works only while the view exists; it writes tvCommonDes, not the tv_content field that
        // is filled from the arguments.
        requireView().findViewById<TextView>(R.id.tvCommonDes)?.apply {
            text = content
        }

    }


    fun showContent(content: String, fragmentManager: FragmentManager){
        // The text is read only in onViewCreated, so a new string appears the next time the view
        // is created. If the dialog is already showing, showDialog does nothing and the visible
        // text stays the same.
        requireArguments().putString("content", content)
        showDialog(fragmentManager,"withdrawal_amount")

    }




}
