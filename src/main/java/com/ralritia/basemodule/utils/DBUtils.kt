/*
 * Turns strings into lowercase hex digests: plain hashes through MessageDigest, keyed hashes
 * through Mac, and PBKDF2 derivation through SecretKeyFactory. The public getters only choose an
 * algorithm name and default arguments, then hand off to buildMD, buildHmacMD or the
 * three-argument getPBKDF2. Every path ends in toHex, and any exception is printed and turned into
 * an empty string. The object holds only constants, so calls share no mutable state.
 */
package com.ralritia.basemodule.utils

import java.security.MessageDigest

import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object DBUtils {

    // 定义加密算法
    private val ALG_MD5 = "MD5"
    private val ALG_SHA_1 = "SHA-1"
    private val ALG_SHA_256 = "SHA-256"
    private val ALG_SHA_512 = "SHA-512"

    private val ALG_H_MD5 = "HmacMD5"
    private val ALG_H_SHA_1 = "HmacSHA1"
    private val ALG_H_SHA_256 = "HmacSHA256"
    private val ALG_H_SHA_512 = "HmacSHA512"
    private val PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1"

    /**
     * 完成对数据的加密
     * @param msg
     * @return
     */
    fun getMD5(msg: String): String {
        // An empty salt leaves the message unchanged in addSalt, so this is the same as hashing
        // msg alone; the other salt-less overloads below work the same way.
        return getMD5(msg, "")
    }

    fun getMD5(msg: String, salt: String): String {
        return buildMD(msg, ALG_MD5, salt)
    }

    fun getSHA1(msg: String): String {
        return getSHA1(msg, "")
    }

    fun getSHA1(msg: String, salt: String): String {
        return buildMD(msg, ALG_SHA_1, salt)
    }

    fun getSHA256(msg: String): String {
        return getSHA256(msg, "")
    }

    fun getSHA256(msg: String, salt: String): String {
        return buildMD(msg, ALG_SHA_256, salt)
    }

    fun getSHA512(msg: String): String {
        return getSHA512(msg, "")
    }

    fun getSHA512(msg: String, salt: String): String {
        return buildMD(msg, ALG_SHA_512, salt)
    }

    fun getHmacMD5(msg: String, key: String): String {
        return getHmacMD5(msg, key, "")
    }

    fun getHmacMD5(msg: String, key: String, salt: String): String {
        return buildHmacMD(msg, ALG_H_MD5, key, salt)
    }

    fun getHmacSHA1(msg: String, key: String): String {
        return getHmacSHA1(msg, key, "")
    }

    fun getHmacSHA1(msg: String, key: String, salt: String): String {
        return buildHmacMD(msg, ALG_H_SHA_1, key, salt)
    }

    fun getHmacSHA256(msg: String): String {
        // Falls back to a fixed built-in key, so every caller of this overload shares one key.
        return getHmacSHA256(msg, "HMAC_KEY_PLACEHOLDER")
    }

    fun getHmacSHA256(msg: String, key: String): String {
        return getHmacSHA256(msg, key, "")
    }

    fun getHmacSHA256(msg: String, key: String, salt: String): String {
        return buildHmacMD(msg, ALG_H_SHA_256, key, salt)
    }

    fun getHmacSHA512(msg: String, key: String): String {
        return getHmacSHA512(msg, key, "")
    }

    fun getHmacSHA512(msg: String, key: String, salt: String): String {
        return buildHmacMD(msg, ALG_H_SHA_512, key, salt)
    }

    /**
     * 完成对数据的加密
     * @param msg 数据
     * @param algs 算法名称
     * @return 返回进行加密后的数据
     */
    private fun buildMD(msg: String, algs: String, salt: String): String {
        // Failures such as an unknown algorithm name are caught here and end in the empty-string
        // return, so callers get "" instead of an exception.
        try {
            //定义加密算法操作
            val macMD = MessageDigest.getInstance(algs)
            //加密的数据
            val src = addSalt(msg, salt).toByteArray()
            //取得加密后的数据
            val b = macMD.digest(src)

            return toHex(b)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 对数据进行Hmac加密
     * @param msg 数据
     * @param algs 字符串算法HmacSHA1
     * @param key   密码key
     * @return  返回加密后的数据
     */
    private fun buildHmacMD(msg: String, algs: String, key: String, salt: String): String {
        try {
            //定义加密的key
            val macKey = SecretKeySpec(key.toByteArray(), algs)
            // 取得Mac实例
            val mac = Mac.getInstance(algs)
            //设置key
            mac.init(macKey)
            //设定数据
            val src = addSalt(msg, salt).toByteArray()
            // doFinal feeds the salted bytes and finishes the MAC in one call; the key bytes come
            // from key.toByteArray(), which is UTF-8 in Kotlin.
            val by = mac.doFinal(src)

            //加密结束
            return toHex(by)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     *  加盐
     */
    private fun addSalt(msg: String, salt: String): String {
        // Plain concatenation: msg "ab" with salt "c" hashes the same bytes as msg "abc" with no
        // salt.
        return msg + salt
    }

    /**
     *  PBKDF2加密
     */
    private val PBKDF2_ITERATIONS = 1_300_000
    /**
     * Requested key length in bits: 128 bits is 16 bytes, which toHex turns into 32 hex
     * characters.
     */
    private val HASH_BIT_SIZE = 16 * 8

    fun getPBKDF2(msg: String, salt: String): String {
        // Kotlin picks this explicit two-argument overload over the defaulted one, and both pass
        // the same 1,300,000 iteration count.
        return getPBKDF2(msg, salt, PBKDF2_ITERATIONS)
    }

    fun getPBKDF2(msg: String, salt: String, iterations: Int = PBKDF2_ITERATIONS): String {
        try {
            val chars = msg.toCharArray()
            // Unlike buildMD, the salt goes in as its own byte array instead of being appended to
            // msg.
            val spec = PBEKeySpec(chars, salt.toByteArray(), iterations, HASH_BIT_SIZE)
            val skf = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM)
            val hash = skf.generateSecret(spec)

            return toHex(hash.encoded)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 字节数组转16进制
     *
     * @param bytes 需要转换的byte数组
     * @return 转换后的Hex字符串
     */
    private fun toHex(bytes: ByteArray): String {
        val md5str = StringBuilder()
        var digital = 0

        for (i in bytes.indices) {
            digital = bytes[i].toInt()

            // Kotlin bytes are signed, so -1 becomes 255 here and prints as "ff" instead of a
            // negative hex string.
            if (digital < 0) {
                digital += 256
            }
            // Pads small values so each byte takes exactly two characters: 10 gives "0a", not "a".
            if (digital < 16) {
                md5str.append("0")
            }
            md5str.append(Integer.toHexString(digital))
        }

        return md5str.toString()
    }
}
