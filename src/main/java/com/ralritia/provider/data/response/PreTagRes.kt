/*
 * Immutable, Serializable diagnosis-tag record whose fields are all non-null strings.
 */
package com.ralritia.provider.data.response

import java.io.Serializable

data class PreTagRes(
    val chapter: String,
    val chineseName: String,
    val diagnosisNo: String,
    val id: String,
    val status: String
) : Serializable
