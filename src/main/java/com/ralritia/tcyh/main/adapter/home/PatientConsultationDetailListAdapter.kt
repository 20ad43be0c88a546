/*
 * Fills each patient-info row of a consultation with the same fixed texts for name, sex, age,
 * masked ID and role, whatever the row's string is.
 */
package com.ralritia.tcyh.main.adapter.home

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.tcyh.R

//会诊患者基本信息
class PatientConsultationDetailListAdapter(data: MutableList<String>? = null) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_patient_consultation_info,data) {

    override fun convert(helper: BaseViewHolder?, item: String) {
        // A null holder leaves the row untouched.
        if(helper != null) {
            helper.itemView.run {
                //会诊详情 患者基本信息
                findViewById<TextView>(R.id.patient_name).text = ""   //名字
                findViewById<TextView>(R.id.patient_sex).text = "女"    //性别
                findViewById<TextView>(R.id.patient_age).text = "32岁"  //年龄
                findViewById<TextView>(R.id.tvGuardianID).text = "51 **** **** ****2356"
                findViewById<TextView>(R.id.patient_sole).text = "患者"
            }
        }
    }
}
