/*
 * Binds one inquiry record per row, showing its creation time reformatted, the diagnosis, the
 * department and the doctor name.
 */
package com.ralritia.tcyh.main.adapter.home

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.provider.data.response.PatientInquiryRecordListRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.util.DateUtils

/**
 * 会话记录-adapter
 */
class ConsultationRecordsAdapter(data: MutableList<PatientInquiryRecordListRes>? = null) : BaseQuickAdapter<PatientInquiryRecordListRes, BaseViewHolder>(R.layout.item_consultation_record, data) {


    override fun convert(helper: BaseViewHolder?, item: PatientInquiryRecordListRes) {
        helper?.run {
            with(itemView) {
                // createTime is parsed to a stamp and then multiplied by 1000 before formatting,
                // which treats the parsed value as seconds and the formatter's input as
                // milliseconds.
                val dateToTimestamp = DateUtils.dateToTimestamp(item.createTime)
                val time = DateUtils.stampToShortTime(dateToTimestamp * 1000,"yyyy-MM-dd HH:mm:ss")

                findViewById<TextView>(R.id.tvTime).text = time
                // A null or empty inquiry result shows as -- so the field is never blank.
                findViewById<TextView>(R.id.tvDiagnosis).text = if (item.inquiryResult.isNullOrEmpty()) "--" else item.inquiryResult
                findViewById<TextView>(R.id.tvDepartment).text = item.department
                findViewById<TextView>(R.id.tvDoctorName).text = item.name
            }
        }
    }
}
