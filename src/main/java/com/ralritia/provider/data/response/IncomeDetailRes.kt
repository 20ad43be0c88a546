/*
 * Data class holding one income record with its amounts, times, order and service fields; it is
 * Serializable and showAmount is its only reassignable property.
 */
package com.ralritia.provider.data.response

import java.io.Serializable

data class IncomeDetailRes(
    val amount: String,
    val date: String,
    val orderNum: String,
    val payAmount: Long,
    val payTime: String,
    val serviceId: String,
    val serviceName: String,
    var showAmount: Long,
    val totalAmount: String,
    val type: String
) : Serializable
