/*
 * Shows a share sheet pinned to the bottom of the screen. The back button and outside touches
 * cannot close it; only its buttons can. The layout is inflated in onCreateView, the buttons are
 * wired in onViewCreated, and the window is sized in onStart, once the dialog window exists. Each
 * share option closes the sheet and posts a PushEvent with a string key on the default EventBus,
 * so subscribers elsewhere do the sharing.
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
import android.widget.LinearLayout
import android.widget.TextView
import com.ralritia.basemodule.ext.onClick
import com.ralritia.tcyh.R
import com.ralritia.tcyh.util.PushEvent
import com.trello.rxlifecycle2.components.support.RxDialogFragment
import org.greenrobot.eventbus.EventBus

class ShareDialog : RxDialogFragment() {

    /**
     * Fraction of the display height to use for the sheet. Any value at or below zero, including
     * the default -1, makes the window MATCH_PARENT tall instead.
     */
    var heightPrecent = -1f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_share, container)
    }


    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params: WindowManager.LayoutParams = window.attributes

            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // With heightPrecent 0.5 on a display 2000 pixels tall, the height becomes 1000
            // pixels.
            if (heightPrecent > 0) {
                params.height = getScreenHeight(requireContext())
            } else {
                params.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            isCancelable = false
            params.gravity = Gravity.BOTTOM
            // The attributes are written back so that the changed width, height and gravity take
            // effect.
            dialog?.window?.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.share_cancel).onClick{
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wechat).onClick{
            // The sheet is dismissed before the event is posted, so it closes whatever the
            // subscriber then does.
            dismiss()
            EventBus.getDefault().post(PushEvent("share_wechat"))
        }
        requireView().findViewById<LinearLayout>(R.id.ll_pyq).onClick{
            dismiss()
            EventBus.getDefault().post(PushEvent("share_wechat_circle"))
        }
        requireView().findViewById<LinearLayout>(R.id.ll_qq).onClick{
            dismiss()
            EventBus.getDefault().post(PushEvent("share_qq"))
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
}
