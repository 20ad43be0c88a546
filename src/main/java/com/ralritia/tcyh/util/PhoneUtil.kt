package com.ralritia.tcyh.util

object PhoneUtil {
    /**
     * Masks the middle four digits of an 11-digit number, "13812345678" → "138****5678"; any other
     * length is returned as it is.
     */
    fun hidePhoneNum(phone: String): String {
        return if (phone.length == 11) phone.replaceRange(3, 7, "****") else phone
    }
}
