/*
 * Static helpers on the companion object: they validate phone numbers and passwords, round money
 * amounts to two decimals, and map a digit to a Chinese numeral. The regexes are compiled once.
 */
package com.ralritia.basemodule.utils

import java.math.BigDecimal

class NumberUtils {

    companion object {

        /**
         * 验证手机号码
         */
        private val phoneReg = "^1\\d{10}$".toRegex()
        /**
         * The regex alone already demands exactly 11 digits starting with 1.
         */
        fun checkPhoneReg(phoneNumber: String): Boolean {
            return phoneNumber.length == 11 && phoneReg.matches(phoneNumber)
        }


        /**
         * 密码校验
         */
        private val passwordReg =
                "^(?![a-zA-Z]+$)^(?![0-9]+$)^(?![^a-zA-Z0-9]+$)[\\x1f-~]{6,15}$".toRegex()

        /**
         * Accepts 6 to 15 characters from \x1f to '~' that are not all letters, all digits or all
         * other symbols, so "abc123" passes and "abcdef" fails.
         */
        fun checkPassword(passwd: String): Boolean {
            return passwordReg.matches(passwd)
        }

        /**
         * Checks length only, not content.
         */
        fun passwordFormat(passwd: String): Boolean {
            val length = passwd.length
            return length in 6..15
        }

        /**
         * 转换成金额 保留两位小数
         */
        fun getMoneyNumber(number: Double): String {
            // Rounding mode 4 is half-up, but BigDecimal(Double) keeps the exact binary value, so
            // 2.675 becomes 2.67.
            return BigDecimal(number).setScale(2, 4).toPlainString()
        }

        /**
         * 金额相乘
         */
        fun moneymultiply(money: Double, times: Int): String {
            return BigDecimal(money).multiply(BigDecimal(times)).setScale(2, 4)
                    .toPlainString()
        }


        fun moneymultiply(money: String, times: Int): String {
            return BigDecimal(money).multiply(BigDecimal(times)).setScale(2, 4)
                    .toPlainString()
        }

      fun num2Text(num:Int):String{
          val numArray= arrayListOf<String>("零","一","二","三","四","五","六","七","八","九")
          // Only the first character of the decimal string is used, so 37 gives "三", and a
          // negative number's '-' gives index -3 and throws.
          return numArray[num.toString()[0]-'0']
      }

    }


    }
