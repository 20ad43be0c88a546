/*
 * Hangs up a conference call when invoked as a no-argument function. It reads the activity's
 * record_time label. At "00:00" it ends the conference at once. Otherwise it shows a confirm
 * dialog, and on confirm it stops the timer, reports the elapsed time in seconds to finishOrder,
 * then ends the conference.
 */
package com.ralritia.tcyh.main.activity.message

import android.widget.TextView
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.tcyh.R
import java.math.BigDecimal

class ConferenceHangUpAction(private val activity:ConferenceActivity):()->Unit{
    override fun invoke() {
        val time = activity.findViewById<TextView>(R.id.record_time).text.toString()
        // Only a label of exactly "00:00" skips both the dialog and finishOrder.
        if (time == "00:00"){
            activity.endConference()
        }else{
            CommonDialog.newInstance(
                title = "提示",
                hintContent = "挂断后本次问诊自动结束，是否挂断？",
                isCancel = true,
                cancelText = "继续问诊",
                comfirmText = "确认挂断",
                onClick = {
                    activity.timeHandler!!.stopTime()
                    val b = activity.findViewById<TextView>(R.id.record_time).text.toString().split(":")
                    val cost = (BigDecimal(b[0]).multiply(BigDecimal(60))).add(BigDecimal(b[1])).toInt()
                    activity.mPresenter.finishOrder(activity.orderNum,null,cost)
                    activity.endConference()
                }
            ).show(activity.supportFragmentManager,"")
        }
    }
}
