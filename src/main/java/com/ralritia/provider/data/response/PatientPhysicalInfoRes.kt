/*
 * Immutable data class wrapping a single non-null list of HealthInfo entries.
 */
package com.ralritia.provider.data.response

data class PatientPhysicalInfoRes(
    val healthInfoList: List<HealthInfo>
)
