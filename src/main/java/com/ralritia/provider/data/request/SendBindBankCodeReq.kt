/*
 * Single-field immutable request carrying one non-null mobile string.
 */
package com.ralritia.provider.data.request

data class SendBindBankCodeReq(
    val mobile: String
)
