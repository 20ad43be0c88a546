/*
 * Immutable name-value pair for one health field.
 */
package com.ralritia.provider.data.response

data class HealthInfo(
    val fieldName: String,
    val fieldValue: String
)
