package com.ralritia.basemodule.utils

import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AbStrUtil {

    fun isEmpty(str: String?): Boolean {
        // Null, empty, the literal "null", and strings of only spaces or control characters (code
        // ≤ ' ') all count as empty.
        return null == str || TextUtils.isEmpty(str) || "null" == str || str.trim { it <= ' ' }.isEmpty()
    }


    fun isEmpty(list: List<*>?): Boolean {
        return null == list || !list.isNotEmpty()
    }

    /**
     * 确保有2位
     */
    fun strFormat2(str: String): String {
        var front = str
        try {
            // Only inputs of length 0 or 1 are padded: "7" gives "07" and "" gives "0". Longer
            // strings pass through unchanged.
            if (front.length <= 1) {
                front = "0$front"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return front
    }


    /**
     * A hashing method that changes a string (like a URL) into a hash suitable for using as a
     * disk filename.
     *
     * @param key The key used to store the file
     * @return A unique, identifying string based on the key
     */
    fun hashKeyForDisk(key: String?): String {
        var cacheKey: String
        // Null or empty keys map to "". Otherwise the result is the MD5 of the default-charset
        // bytes as 32 lowercase hex chars. If MD5 is unavailable, it falls back to the decimal
        // hashCode.
        if (TextUtils.isEmpty(key)) {
            cacheKey = ""
        } else {
            cacheKey = try {
                val mDigest = MessageDigest.getInstance("MD5")
                mDigest.update(key!!.toByteArray())
                bytesToHexString(mDigest.digest())
            } catch (e: NoSuchAlgorithmException) {
                (key?.hashCode() ?: 0).toString()
            }
        }
        return cacheKey
    }

    /**
     * @param bytes The bytes to convert.
     * @return A [String] with lowercase hexadecimal characters.
     */
    private fun bytesToHexString(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            // Masking stops negative bytes from sign-extending: -1 gives "ff", and 10 gives "a",
            // which is padded to "0a".
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
        }
        return sb.toString()
    }
}
