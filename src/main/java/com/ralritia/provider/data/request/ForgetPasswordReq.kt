/*
 * Immutable holder for six nullable strings, with no logic of its own.
 */
package com.ralritia.provider.data.request

data class ForgetPasswordReq(
        val account: String?,
        val newPwd: String?,
        val oldPwd: String?,
        val phone: String?,
        val smCode: String?,
        val validType: String?
)
