package com.ralritia.basemodule.provider.data

/**
 *红包记录：
 */
data class CashDataListRes<T> (
    var amount: Long?,
    val page: CashPage<T>
)
