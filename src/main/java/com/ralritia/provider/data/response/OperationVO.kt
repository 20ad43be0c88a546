/*
 * Holds one operation entry with its date and name as strings, keyed by numeric ids.
 */
package com.ralritia.provider.data.response

data class OperationVO(
    val guardianId: Long,
    val id: Long,
    val operateDate: String,
    val operateName: String,
    val userId: Long
)
