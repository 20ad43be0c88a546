/*
 * Formats numbers for display: seconds as HH:mm:ss, counts with 万 or 亿 units, and durations as
 * mm:ss. Each companion function works alone, and getFormatTime is the shared padder behind
 * secondToTime.
 */
package com.ralritia.tcyh.util

import java.math.BigDecimal

class ConvertUtil {

    companion object staticFun {
        fun secondToTime(secondTime: Int?): String? {
            // Null input yields "00:00:00". Example: 3725 gives hour 1, minute 2 and second 5, so
            // the result is "01:02:05"; hours above 99 print in full.
            return secondTime?.run {
                val hour: Int
                val minute: Int
                val second: Int
                val temp = secondTime
                hour = temp / 3600
                minute = temp % 3600 / 60
                second = temp % 3600 % 60 % 60
                return@run getFormatTime(hour, minute, second)
            } ?: "00:00:00"
        }

        /**
         * Pads each field below 10 with a leading zero, appends a colon after every field, then
         * removes the last colon.
         */
        private fun getFormatTime(vararg timeField: Int): String {
            val sb = StringBuilder()
            for (item in timeField) {
                if (item < 10) {
                    sb.append("0").append(item).append(":")
                } else {
                    sb.append(item).append(":")
                }
            }
            return sb.deleteCharAt(sb.length - 1).toString()
        }

        fun getFormatCount(count: Long?): String {
            return count?.run {
                // The unit is chosen by digit count: more than 8 digits divides by 10^8, and more
                // than 4 divides by 10^4. The result is scaled to one decimal with rounding mode 4
                // (half-up). Example: 123456 becomes 12.3456, which gives "12.3万".
                if (count.toString().length > 8) {
                    var BillionUnit = count.toDouble() / 100000000
                    val numFormat = BigDecimal(BillionUnit.toString())
                    val formatDouble = numFormat.setScale(1, 4).toString()
                    formatDouble + "亿"
                } else if (count.toString().length > 4) {
                    var ThousandUnit = count.toDouble() / 10000
                    val numFormat = BigDecimal(ThousandUnit.toString())
                    val formatDouble = numFormat.setScale(1, 4).toString()
                    formatDouble + "万"
                } else {
                    count.toString()
                }
            } ?: ""
        }

        /**
         * Formats seconds as mm:ss, padding minutes and seconds below 10. Minutes are not capped,
         * so 75 gives "01:15" and 3725 gives "62:05".
         */
        fun calculateTime(time: Int): String? {
            var strTime: String?
            if (time >= 60) {
                val minutes = time / 60
                val seconds = time % 60
                // 如果分钟大于等于0但是小于10
                if (minutes in 0..9) {
                    strTime = if (seconds >= 0 && seconds <= 9) {
                        "0$minutes:0$seconds"
                    } else {
                        "0$minutes:$seconds"
                    }
                } else {
                    strTime = if (seconds >= 0 && seconds <= 9) {
                        "$minutes:0$seconds"
                    } else {
                        "$minutes:$seconds"
                    }
                }
                return strTime
            } else if (time < 60) {
                strTime = if (time in 0..9) {
                    "00:0$time"
                } else {
                    "00:$time"
                }
                return strTime
            }
            return null
        }
    }
}
