/*
 * Carries one prescription pool list entry; every field is read-only except remark, which callers
 * may reassign after creation.
 */
package com.ralritia.provider.data.response

data class PrescriptionPoolListRes(
        val checkStatus: Int,
        val code: String,
        val createTime: String,
        val doctorName: String,
        val orderNo: String,
        val patientName: String,
        val pdfUrl: String,
        val ppId: String,
        val type: String,
        var remark:String,
)
