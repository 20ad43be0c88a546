/*
 * Immutable message hint fields, except unHandleCount, which stays reassignable after
 * construction.
 */
package com.ralritia.provider.data.response

data class JPushMessageHintRes(
    val type: Int,
    val title: String,
    val content: String?,
    val headUrl: String,
    val show: Int,
    val createTime : String,
    var unHandleCount: Int,
)
