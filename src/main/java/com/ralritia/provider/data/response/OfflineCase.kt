/*
 * Holds one offline case as flat fields, with times kept as strings, flags as Int and a list of
 * ImageJson entries.
 */
package com.ralritia.provider.data.response

/**
 * Only source has a default, so a caller that omits it gets 1, though an explicit null is still
 * allowed.
 */
data class OfflineCase(
    val analysisContent: String,
    val caseType: Int,
    val commodityList: String,
    val createTime: String,
    val departmentId: Long,
    val departmentName: String,
    val fileName: String,
    val fileType: Int,
    val guardianId: Long,
    val healthNo: Long,
    val id: Long,
    val imageJson: List<ImageJson>,
    val isHaveAnalysis: Int,
    val isRead: Int,
    val medicalTime: String,
    val phone: String,
    val remark: String,
    val suggestContent: String,
    val userId: Long,
    val userName: String,
    val source: Int? = 1,
)
