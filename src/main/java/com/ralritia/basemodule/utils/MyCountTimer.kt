/*
 * Drives a countdown on a TextView. On each tick it disables and deselects the view and shows the
 * remaining whole seconds in a fixed blue color. On finish it re-enables and selects the view and
 * shows the finish string resource. The view is held weakly, so either callback cancels the timer
 * once the view is gone.
 */
package com.ralritia.basemodule.utils

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView
import com.ralritia.basemodule.R
import java.lang.ref.WeakReference

/**
 * 获取验证码的倒计时
 */
class MyCountTimer(textView: TextView, millisInFuture: Long, countDownInterval: Long, var mFinshText: Int ?=R.string.achieve_captcha):CountDownTimer(millisInFuture,countDownInterval) {
    var weakReference: WeakReference<TextView>? = WeakReference(textView)

    override fun onTick(millisUntilFinished: Long) {
        if (weakReference == null || weakReference!!.get() == null) {
            cancel()
        } else {
            val button = weakReference!!.get()
            button?.isEnabled = false
            button?.isSelected = false
            // Integer division truncates, so 59,800 ms left shows 59.
            button?.text = button?.context?.getString(R.string.count_time_hint, (millisUntilFinished / 1000).toString())
            button?.setTextColor(Color.parseColor("#3d86ff"))
        }
    }

    override fun onFinish() {
        if (weakReference == null || weakReference!!.get() == null) {
            cancel()
        } else {
            val button = weakReference!!.get()
            button?.isEnabled = true
            button?.isSelected = true
            // An explicit null for mFinshText makes this throw NullPointerException.
            button?.text =button?.context?.resources?.getString(mFinshText!!)
        }
    }
}
