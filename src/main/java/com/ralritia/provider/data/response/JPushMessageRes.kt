/*
 * Message record with an optional nested Business holding a type code and untyped content.
 */
package com.ralritia.provider.data.response

data class JPushMessageRes(
    val id: String,
    val headUrl: String,
    val title: String,
    val content: String,
    val business: Business?,
    val type: Int,
    val createTime: String,
    val isRead: Int
) {
    /**
     * Because content is Any?, readers must check its runtime type before use.
     */
    data class Business(val type: Int, val content: Any?)
}
