/*
 * Immutable request pairing a non-null rid with a PushInfo target.
 */
package com.ralritia.provider.data.request

data class PushLoginReq(
    val rid: String,
    val target: PushInfo
)
