/*
 * Mutable data holder pairing a channel and phone number with an integer type.
 */
package com.ralritia.tcyh.mine.presenter

data class SmsVO(var channel: String, var tel: String, var type: Int)
