/*
 * Shows a fixed, three-point description of the invite rules in a non-cancelable dialog. It sets
 * up its window in onStart the same way the invite card dialog does: transparent background, full
 * width, centred, and height from heightPrecent. Both the close icon and the bottom bar dismiss
 * it.
 */
package com.ralritia.tcyh.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.ralritia.basemodule.ext.onClick
import com.ralritia.tcyh.R
import com.trello.rxlifecycle2.components.support.RxDialogFragment

class InviteRuleDialog : RxDialogFragment() {

    /**
     * This is a fraction of screen height read in onStart. Zero or below, including the default
     * -1, gives a full-height window. A value such as 0.5 on a 1600 px display gives 800 px.
     */
    var heightPrecent: Float = -1F
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_invite_rule, container)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes
            params!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (heightPrecent > 0) {
                params.height = getScreenHeight(requireContext())
            } else {
                params.height =
                        ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Back press and outside touches are disabled, so the close icon and the bottom bar
            // are the only exits.
            isCancelable = false
            params.gravity = Gravity.CENTER
            dialog?.window?.attributes = params
        }

    }

    /*
     * 获取屏幕高度
     */
    private fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val height = windowManager.defaultDisplay.height
        return (height * heightPrecent).toInt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spanUtils = SpanUtils()
        // The rules are one plain string with numbered lines split by newlines. No spans are
        // applied, so the text is unstyled.
        spanUtils.append("1、邀请对象仅限未注册本平台的新用户；\n2、新用户通过邀请链接注册并下载APP，首次登录后进行实名认证之后才算成功；\n3、其他一些说明")
        view.findViewById<TextView>(R.id.text).setText(spanUtils.create())
        view.findViewById<ImageView>(R.id.close).onClick {
            dismiss()
        }
        // The bottom bar dismisses the dialog just as the close icon does.
        view.findViewById<LinearLayout>(R.id.ll_bottom).onClick {
            dismiss()
        }
    }


}
