/*
 * Mutable data class of channel, tel and type; equality compares all three.
 */
package com.ralritia.provider.data.request

data class SmsVO(
    var channel: String,
    var tel: String,
    var type: Int
)
