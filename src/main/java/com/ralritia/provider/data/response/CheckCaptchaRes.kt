/*
 * Holds one mutable smstoken string, which can never be null.
 */
package com.ralritia.provider.data.response

data class CheckCaptchaRes(
    var smstoken: String
)
