/*
 * Binds a chat row that shows the doctor's suggestion from the DiagnosisOrderDetailProposal
 * message attribute. Tapping the detail area opens DiagnosisOpinionDetailActivity with that same
 * text. When a message is received, the base handling runs first and then a read acknowledgement
 * goes back to the sender.
 */
package com.ralritia.tcyh.main.easemob.holder

import android.content.Context
import android.content.Intent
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
import com.ralritia.tcyh.main.activity.message.DiagnosisOpinionDetailActivity

class DiagnosisViewHolder(itemView: View) : EaseCommonViewHolder(itemView) {
    var opinionTv: TextView? = null
    var adviceTv: TextView? = null
    var optionDetailGo: LinearLayout? = null

    init {
        opinionTv = itemView.findViewById<TextView>(R.id.et_option)
        adviceTv = itemView.findViewById<TextView>(R.id.et_suggestion)
        optionDetailGo = itemView.findViewById<LinearLayout>(R.id.option_detail_go)
    }

    override fun initData(context: Context, message: EMMessage) {
        super.initData(context, message)
        // Unlike the reads in DrugViewHolder, this one passes no default value.
        var suggestion = message.getStringAttribute("DiagnosisOrderDetailProposal")
        adviceTv?.run {
            // The label is drawn gray (#999999) and the suggestion dark (#333333) within one
            // spanned text.
            text = Spanny("医生建议：", ForegroundColorSpan(Color.parseColor("#999999")))
                    .append(suggestion, ForegroundColorSpan(Color.parseColor("#333333")))
        }
        optionDetailGo?.run {
            // The click handler captures this binding's suggestion, so after a rebind it sends the
            // newest bound text.
            singleClick {
                val intent = Intent(itemView!!.context, DiagnosisOpinionDetailActivity::class.java)
                // The text travels under the extra key suggest.
                intent.putExtra("suggest",suggestion)
                itemView!!.context.startActivity(intent)
            }
        }

    }

    override fun receviceData(message: EMMessage) {
        super.receviceData(message)
        // Sends the read acknowledgement for this message id to the message's sender.
        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(),
                message.getMsgId())
    }
}
