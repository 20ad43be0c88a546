/*
 * Immutable line item with two Long amounts, name, remarks and type.
 */
package com.ralritia.provider.data.response

data class CashItem(
    val amount: Long,
    val name: String,
    val noFaxAmount: Long,
    val remarks: String,
    val type: Int
)
