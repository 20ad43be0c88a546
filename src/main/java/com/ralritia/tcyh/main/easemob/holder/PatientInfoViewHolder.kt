/*
 * Turns a chat message that carries a patient report into a summary card. The JSON in the
 * message's "message" attribute is parsed into a PatientReportRes, which supplies the name, sex
 * and age line, the hospital-visit status and a two-colour description. Tapping the detail row
 * passes the description and image URLs to PatientIllnessDetailActivity. A received message is
 * acknowledged as read.
 */
package com.ralritia.tcyh.main.easemob.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.JsonUtils
import com.ralritia.basemodule.utils.Spanny
import com.ralritia.provider.data.response.PatientReportRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.OrderHelper
import com.ralritia.tcyh.main.activity.home.PatientIllnessDetailActivity

class PatientInfoViewHolder(itemView: View) : EaseCommonViewHolder(itemView) {

    var patientNameInfo = itemView.findViewById<TextView>(R.id.patient_name_info)

    var patientState = itemView.findViewById<TextView>(R.id.patient_state)

    var patientDes = itemView.findViewById<TextView>(R.id.patient_des)

    var patientDetailGo = itemView.findViewById<LinearLayout>(R.id.patient_detail_go)

    override fun initData(context: Context, message: EMMessage) {
        super.initData(context, message)
        val stringAttribute = message.getStringAttribute("message")
        // When the attribute is null or empty, nothing is bound and the views keep whatever text
        // they already held.
        if (!stringAttribute.isNullOrEmpty()) {
            val res = JsonUtils.stringToObject<PatientReportRes>(
                stringAttribute,
                PatientReportRes::class.java
            )

            // A parse that yields null is skipped the same way, so a malformed report leaves the
            // card unchanged.
            res?.let {
                // The name, sex and age are joined with spaces, so a report for a 30-year-old
                // reads as the name, the sex text from OrderHelper, then "30岁".
                patientNameInfo?.text =
                    "${it.patientName} ${OrderHelper.getSex(it.sex)} ${it.age}岁"
                // Only a seeDoctor value of exactly 1 counts as having visited a hospital; every
                // other value shows the not-visited text.
                if (it.seeDoctor != 1) {
                    patientState?.text = "未去医院就诊过"
                } else {
                    patientState?.text = "已去医院就诊过"
                }

                // The grey label is followed by the description in darker text. A null
                // diseaseDescription is shown as empty text.
                patientDes?.text =
                    Spanny(
                        "病情描述：",
                        ForegroundColorSpan(
                            Color.parseColor("#999999")
                        )
                    ).append(
                        it.diseaseDescription ?: "",
                        ForegroundColorSpan(
                            Color.parseColor("#333333")
                        )
                    )


                // The listener is set again on each bind and captures this report, so a tap always
                // opens the details of the message bound last.
                patientDetailGo?.singleClick {
                    val intent = Intent(itemView.context, PatientIllnessDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("des", it.diseaseDescription)
                    val arrayList = arrayListOf<String>()

                    // Files with a null or empty url are dropped. A null files list still sends an
                    // empty "images" list rather than leaving the extra out.
                    it.files?.filter { it?.url?.isNotEmpty() == true }?.forEach {
                        arrayList.add(it?.url ?: "")
                    }

                    bundle.putStringArrayList("images", arrayList)
                    intent.putExtras(bundle)
                    itemView.context.startActivity(intent)
                }

            }
        }
    }

    /**
     * The read acknowledgement is sent to the message's sender and identifies the message by its
     * msgId.
     */
    override fun receviceData(message: EMMessage) {
        super.receviceData(message)
        EMClient.getInstance().chatManager().ackMessageRead(message.from, message.msgId)
    }
}
