/*
 * Immutable record for one physical-examination report file. Only source has a default, 1, so
 * callers may omit it, and it may also be null.
 */
package com.ralritia.provider.data.response

data class PhysicalExaminationVO(
    /**
     * 体检日期
     */
    val examinationDate: String,
    /**
     * 文件名称
     */
    val fileName: String,
    /**
     * 1:txt, 2:图片
     */
    val fileType: Int,
    /**
     * 文件连接
     */
    val fileUrl: String,
    val guardianId: Long,
    val id: Long,
    /**
     * 报告名称
     */
    val reportName: String,
    val userId: Long,
    /**
     * 1:线下用户 2:线上用户
     */
    val source: Int? = 1

)
