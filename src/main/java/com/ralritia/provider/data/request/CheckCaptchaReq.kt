/*
 * Read-only captcha check request whose fields are all nullable without defaults.
 */
package com.ralritia.provider.data.request

data class CheckCaptchaReq(
    val account: String?,
    val loginMark: String?,
    val openId: String?,
    val password: String?,
    val smCode: String?,
    val tel: String?,
    val tk: String?,
    val type: String?
)
