/*
 * Formats and parses dates with the SimpleDateFormat patterns held as constants, and turns
 * epoch-millisecond times into short display strings for lists and chat. Each helper builds a new
 * formatter on every call in the default locale and zone, and most of them catch failures and
 * return null. The friendly-date methods first test isThisYear and then DateUtils.isToday, and
 * that order picks either a pattern or relative text. getString12ByFormat pads its fields to two
 * digits through AbStrUtil.strFormat2.
 */
package com.ralritia.basemodule.utils

import android.text.TextUtils
import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

object AbDateUtil {
    private const val dateFormatYMD = "yyyy-MM-dd"
    const val dateFormatYM = "yyyy-MM"
    private const val dateFormatY = "yyyy"
    private const val dateFormatMD = "MM/dd"
    private const val dateFormatHM = "HH:mm"
    const val dateFormatYMDHM = "yyyy-MM-dd HH:mm"
    const val dateFormatHMS = "HH:mm:ss"
    const val dateFormatMS = "mm:ss"
    private const val dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss"
    const val dateFormatMDCN = "MM月dd日"
    const val dateFormatYMDPoiter = "yyyy.MM.dd"
    private const val dateFormatMD2 = "MM月dd日"
    const val AM = "AM"
    const val PM = "PM"
    const val weekFormatE = "E"
    const val weekFormatEEEE = "EEEE"


    /**
     * 按指定格式获取日期的字符串
     */
    fun getStringByFormat(date: Date, format: String): String? {
        var mDateTime: String? = null
        // The formatter is built outside the try, so a malformed pattern throws to the caller
        // instead of returning null.
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        try {
            mDateTime = formatter.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mDateTime
    }

    /**
     * 按指定格式获取该毫秒数减去时区偏移后的时间字符串
     *
     * @param time time
     * @return String 返回该毫秒数的时间的字符串
     */
    private fun getStringByFormat(time: Long, dateFormat: String?): String? {
        var mDateTime: String? = null
        try {
            val formatter = SimpleDateFormat(dateFormat!!, Locale.getDefault())
            val timeZone = TimeZone.getDefault()
            // The raw offset ignores daylight saving. In a UTC+8 zone the offset is 28,800,000 ms,
            // so a value of 3,600,000 ms prints as 01:00. This lets a duration be shown as a clock
            // time.
            val offset = timeZone.rawOffset
            mDateTime = formatter.format(time - offset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mDateTime
    }

    /**
     * 按指定格式获取该毫秒数的时间字符串
     *
     * @param time time
     * @return String 返回该毫秒数的时间的字符串
     */
    private fun getStringByFormat2(time: Long, dateFormat: String?): String? {
        var mDateTime: String? = null
        try {
            // A null pattern fails at the non-null assertion inside the try, so the method returns
            // null. Otherwise the instant is formatted unchanged in the default zone.
            val formatter = SimpleDateFormat(dateFormat!!, Locale.getDefault())
            mDateTime = formatter.format(time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mDateTime
    }

    /**
     * 获取12小时格式的时间，如 11:24 AM
     *
     * @return String
     */
    fun getString12ByFormat(mDate: Date): String? {
        var mDateTime: String? = null
        // The hour and minute come from the Date's own fields in the default zone.
        val hours = mDate.hours
        val minutes = mDate.minutes
        var strMin = minutes.toString()
        if (minutes <= 9) {
            strMin = "0$minutes"
        }
        // Hours 13 to 23 drop 12, so 13:05 gives "01:05 PM" and 12:30 gives "12:30 PM".
        mDateTime = if (hours >= 12) {
            AbStrUtil.strFormat2((if (hours == 12) 12 else hours - 12).toString()) + ":" + AbStrUtil.strFormat2(minutes.toString()) + " PM"
        } else {
            // Hours 0 to 11 are kept as they are, so 0:05 gives "00:05 AM".
            AbStrUtil.strFormat2(hours.toString()) + ":" + AbStrUtil.strFormat2(minutes.toString()) + " AM"
        }
        return mDateTime
    }


    /**
     * 获取当前系统日期
     * @param format format
     * @return String 当前时间
     */
    fun getCurrentDate(format: String): String? {
        var mDateTime: String? = null
        try {
            val formatter = SimpleDateFormat(format, Locale.getDefault())
            //获取当前时间
            val cal = GregorianCalendar()
            mDateTime = formatter.format(cal.time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mDateTime
    }

    fun getDateByFormat(strDate: String, format: String): Date? {
        var date: Date? = null
        try {
            // Input that does not match the pattern is caught and gives null. Only ParseException
            // is caught, so an invalid pattern throws IllegalArgumentException to the caller.
            val df = SimpleDateFormat(format)
            date = df.parse(strDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

    fun getWeekByFormat(format: String): String? {
        var mDateTime: String? = null
        try {
            val formatter = SimpleDateFormat(format, Locale.getDefault())
            //获取当前时间
            mDateTime = formatter.format(System.currentTimeMillis())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mDateTime
    }


    /**
     * Other years give yyyy-MM-dd, today gives HH:mm, and other days this year give MM月dd日.
     */
    fun getChatFriendlyData(time: Long): String? {
        if (!isThisYear(time)) {
            getStringByFormat2(time, dateFormatYMD)
            return getStringByFormat2(time, dateFormatYMD)
        }
        if (DateUtils.isToday(time)) {
            val nowTime = System.currentTimeMillis()
            var timeStr: String? = getStringByFormat2(time, dateFormatHM)
            return timeStr
        }
        return getStringByFormat2(time, dateFormatMDCN)
    }

    fun getFriendlyData(time: Long): String? {
        if (!isThisYear(time)) {
            getStringByFormat2(time, dateFormatYMD)
            return getStringByFormat2(time, dateFormatYMD)
        }
        if (DateUtils.isToday(time)) {
            val nowTime = System.currentTimeMillis()
            val result = nowTime - time
            var timeStr: String? = null
            //1小时内
            if (result < 60 * 60 * 1000) {
                if (result < 60 * 1000) {
                    timeStr = "刚刚"
                } else {
                    // Integer division rounds down, so 150,000 ms gives 2分钟前.
                    timeStr = "${result / 60 / 1000}分钟前"
                }
            } else {
                //1天内
                if (result < 86400000) {
                    // 7,500,000 ms gives 2小时之前 because the division truncates.
                    timeStr = "${(nowTime - time) / 60 / 60 / 1000}小时之前"
                } else if (result < 10 * 86400000) { //10天内
                    timeStr = "${(nowTime - time) / 24 / 60 / 60 / 1000}天前"
                } else {
                    timeStr = getStringByFormat2(time, dateFormatHM)
                }
            }
            return timeStr
        }
        // Other days of the current year use the MM/dd pattern.
        return getStringByFormat2(time, dateFormatMD)
    }

    /**
     * 比较年份 如果是今年显示今天多少小时多少分钟前 ，如果不是今年 就算是今天仍然显示年月日
     *
     * @param time
     * @return
     */
    fun getFriendlyDate(time: Long): String? {
        if (!isThisYear(time)) {
            getStringByFormat(time, dateFormatYMD)
            // Outside the current year the full timestamp is returned in the default zone.
            return getStringByFormat2(time, dateFormatYMDHMS)
        }
        if (DateUtils.isToday(time)) {
            val nowTime = System.currentTimeMillis()
            val result = nowTime - time
            // The elapsed milliseconds are formatted, not the time itself, and the offset-removing
            // helper is used. In a zone without daylight saving, 5,400,000 ms ago gives 01:30.
            return getStringByFormat(result, dateFormatHM)
        }
        return getStringByFormat2(time, dateFormatMD)
    }

    private fun isThisYear(time: Long): Boolean {
        // Both years are formatted in the default zone, so this compares local calendar years.
        return TextUtils.equals(getStringByFormat2(time, dateFormatY), getStringByFormat2(System.currentTimeMillis(), dateFormatY))
    }
}
