/*
 * Serializable item pairing text and a code with a mutable selection flag.
 */
package com.ralritia.provider.data.response

import java.io.Serializable

data class MorePrescriptionData(
    var content: String,
    var isSelect: Boolean,
    var code: Int
) : Serializable
