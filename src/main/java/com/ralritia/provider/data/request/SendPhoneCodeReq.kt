/*
 * Single-field immutable request carrying one non-null phoneNum string.
 */
package com.ralritia.provider.data.request

data class SendPhoneCodeReq(
    val phoneNum: String
)
