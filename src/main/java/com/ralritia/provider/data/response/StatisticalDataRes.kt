/*
 * Holds four read-only Long values alongside pharmacistId; nothing here computes them.
 */
package com.ralritia.provider.data.response

data class StatisticalDataRes(
    val noPass: Long,
    val noTake: Long,
    val pass: Long,
    val pharmacistId: Long
)
