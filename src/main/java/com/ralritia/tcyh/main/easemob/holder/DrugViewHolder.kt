/*
 * Binds a prescription chat row showing clinical diagnosis, drug list and title, each read from
 * message attributes with empty text as the fallback. Tapping the detail area does not navigate by
 * itself. It posts a JUMP_DRUG_DETAIL PushEvent carrying the prescription id on the default
 * EventBus, and a subscriber to that event is left to react. When a message is received, it is
 * acknowledged as read to its sender.
 */
package com.ralritia.tcyh.main.easemob.holder

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.Spanny
import com.ralritia.tcyh.R
import com.ralritia.tcyh.util.PushEvent

import org.greenrobot.eventbus.EventBus

class DrugViewHolder(itemView: View) : EaseCommonViewHolder(itemView) {
    var tvPreTitle: TextView? = null
    var opinionTv: TextView? = null
    var adviceTv: TextView? = null
    var optionDetailGo: LinearLayout? = null

    init {
        tvPreTitle = itemView.findViewById<TextView>(R.id.tvPreTitle)
        opinionTv = itemView.findViewById<TextView>(R.id.et_option)
        adviceTv = itemView.findViewById<TextView>(R.id.et_suggestion)
        optionDetailGo = itemView.findViewById<LinearLayout>(R.id.option_detail_go)
    }

    override fun initData(context: Context, message: EMMessage) {
        super.initData(context, message)
        var option = message.getStringAttribute("PrescriptionDiseaseDiagnosis", "")
        var suggestion = message.getStringAttribute("PrescriptionDiseaseDrug", "")
        // If this attribute is missing, the posted event carries an empty id.
        var PrescriptionID = message.getStringAttribute("PrescriptionDiseaseID", "")
        opinionTv?.run {
            // Each line pairs a gray label (#999999) with a dark value (#333333).
            text = Spanny("临床诊断：", ForegroundColorSpan(Color.parseColor("#999999")))
                    .append(option, ForegroundColorSpan(Color.parseColor("#333333")))
        }

        adviceTv?.run {
            text = Spanny("药品：", ForegroundColorSpan(Color.parseColor("#999999")))
                    .append(suggestion, ForegroundColorSpan(Color.parseColor("#333333")))
        }

        tvPreTitle?.run {
            // The title is blank when the message has no title attribute.
            text = message.getStringAttribute("title", "")
        }

        optionDetailGo?.run {
            singleClick {
                // The id is captured at bind time, so a recycled row posts the id of its latest
                // message.
                EventBus.getDefault().post(PushEvent("JUMP_DRUG_DETAIL", PrescriptionID))
            }
        }

    }

    override fun receviceData(message: EMMessage) {
        super.receviceData(message)
        // This runs after the base receive handling and acknowledges the message id to the sender.
        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(),
                message.getMsgId())
    }
}
