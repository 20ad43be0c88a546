/*
 * Carries one income detail record; income is mutable and the rest read-only.
 */
package com.ralritia.provider.data.response

import java.io.Serializable

data class PullNewIncomeDetailRes(
    val createTime: String,
    var income: Long,
    val orderNum: String,
    val type: String
) : Serializable
