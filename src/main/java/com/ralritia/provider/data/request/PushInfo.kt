/*
 * Immutable user id and channel pair, used as PushLoginReq's target.
 */
package com.ralritia.provider.data.request

data class PushInfo(
    val userId: String,
    val channel: String
)
