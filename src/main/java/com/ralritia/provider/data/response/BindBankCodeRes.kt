/*
 * Immutable response of an Int count and a msg string, compared by value.
 */
package com.ralritia.provider.data.response

data class BindBankCodeRes(
    val count: Int,
    val msg: String
)
