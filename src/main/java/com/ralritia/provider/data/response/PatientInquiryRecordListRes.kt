/*
 * Holds one entry of a patient's service-order history as an immutable data class with value
 * equality and copy; every field is declared non-null.
 */
package com.ralritia.provider.data.response

data class PatientInquiryRecordListRes(
    /**
     * 开单时间
     */
    val createTime: String,
    /**
     * 二级科室名称
     */
    val department: String,
    val doctorId: Long,
    val inquiryResult: String,
    /**
     * 服务名称
     */
    val name: String,
    /**
     * 一级科室名称
     */
    val oneDepartment: String,
    /**
     * 服务单号
     */
    val orderNum: String,
    /**
     * 服务类别 1:问诊 2:就医
     */
    val type: Int,

    )
