/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, epoch milliseconds or seconds, Date and
 * LocalDateTime, and builds display labels such as weekday names, time-of-day prefixes and
 * chat-style timestamps. Most methods create a new SimpleDateFormat on each call and keep no
 * mutable state, so parsing and formatting use the device's default time zone and locale. The two
 * timestamp formatters pick their branch through isSameDay and isYesterday. Those compare against
 * the day bounds that getTodayStartAndEndTime and getYesterdayStartAndEndTime build from
 * Calendar.getInstance(). The window checks isEffectiveDate and isEndTime parse through
 * getLocalDateTime and compare the result with LocalDateTime.now().
 */
package com.ralritia.tcyh.util

import android.text.TextUtils
import com.hyphenate.util.TimeInfo
import com.ralritia.basemodule.utils.TimeUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * Unit codes read by getAfterTime and isEndTime to decide whether add counts days, hours or
     * minutes.
     */
    const val DATE_ADD_UNIT=1
    const val HOUR_ADD_UNIT=2
    const val MINUTE_ADD_UNIT=3
    /**
     * 比较两个时间是否相差30秒以内
     */
    const val INTERVAL_IN_MILLISECONDS = 30 * 1000

    /**
     * Pattern that every string-parsing method here expects; text in any other shape throws
     * ParseException or gets that method's fallback value.
     */
    const val FORMAT_TIME = "yyyy-MM-dd HH:mm:ss"

    /**
     * Hour-and-minute pattern; generateTime splits this output on the colon to get hour and minute
     * numbers.
     */
    const val MONTH_DAY_FORMAT = "HH:mm"

    /**
     * Maps 0..6 to the Monday..Sunday labels; null or any other value falls through the when and
     * keeps the Monday label.
     */
    fun getWeek(weekDate: Int?): String {
        var week = "周一"
        when (weekDate) {
            0 -> week = "周一"
            1 -> week = "周二"
            2 -> week = "周三"
            3 -> week = "周四"
            4 -> week = "周五"
            5 -> week = "周六"
            6 -> week = "周日"
        }
        return week
    }

    /**
     * Inverse of getWeek; null or an unknown label leaves 0, the same index as Monday.
     */
    fun getIndex(weekDate: String?): Int {
        var week = 0
        when (weekDate) {
            "周一" -> week = 0
            "周二" -> week = 1
            "周三" -> week = 2
            "周四" -> week = 3
            "周五" -> week = 4
            "周六" -> week = 5
            "周日" -> week = 6
        }
        return week
    }

    /**
     * Same 0..6 mapping for the longer weekday labels; unknown text gives 0.
     */
    private fun convertWeek(week: String): Int {
        var day = 0
        when (week) {
            "星期一" -> day = 0
            "星期二" -> day = 1
            "星期三" -> day = 2
            "星期四" -> day = 3
            "星期五" -> day = 4
            "星期六" -> day = 5
            "星期日" -> day = 6
        }
        return day
    }

    /**
     * Keeps only the HH:mm part of a FORMAT_TIME string and prefixes it with a period-of-day label
     * chosen from minutes since midnight. Any parse or number failure is caught, and the input
     * comes back unchanged.
     */
    fun generateTime(time: String): String {
        return try {
            val hour = longToHour(time)
            if (TextUtils.isEmpty(hour) || !hour.contains(":")) {
                return time
            }
            val split = hour.split(":")
            if (split.size < 2) {
                return time
            }
            // Minutes since midnight, e.g. 13:30 gives 13*60+30 = 810, which is below 840, so the
            // result gets the 中午 label.
            val currentTime = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1])
            if (currentTime < 6 * 60) {
                return "凌晨$hour"
            } else if (currentTime < 9 * 60) {
                return "早上$hour"
            } else if (currentTime < 12 * 60) {
                return "上午$hour"
            } else if (currentTime < 14 * 60) {
                return "中午$hour"
            } else if (currentTime < 18 * 60) {
                return "下午$hour"
            } else if (currentTime < 24 * 60) {
                return "晚上$hour"
            }
            time
        } catch (e: Exception) {
            e.printStackTrace()
            time
        }
    }

    /**
     * Reformats a FORMAT_TIME string to HH:mm; null gives an empty string, and malformed text
     * throws ParseException.
     */
    @Throws(ParseException::class)
    fun longToHour(date: String?): String {
        date?.let {
            val simpleDateFormat = SimpleDateFormat(FORMAT_TIME)
            val parse: Date = simpleDateFormat.parse(it)
            return SimpleDateFormat(MONTH_DAY_FORMAT).format(parse)
        }
        return ""
    }

    //获得当前日期字符串，格式为"yyyy-MM-dd HH:mm:ss"
    fun getCurTimeString():String{
        // Uses the default time zone and locale, matching what the parsing methods here expect.
        val simpleDateFormat = SimpleDateFormat(FORMAT_TIME)
        val date = Date()
        return simpleDateFormat.format(date)
    }
    //转换时间
    fun getTimestampString(messageDate: Date): String? {
        // Chat-style label: HH:mm for today, a yesterday prefix plus HH:mm for yesterday, and
        // otherwise month, day and time with no year. Today is checked first, then yesterday.
        // Non-Chinese locales get English text, e.g. "Yesterday 14:05", or an abbreviated month
        // name for older times.
        val locale = Locale.getDefault()
        val fmt_s0: String
        val fmt_s1: String
        val fmt_s2: String
        // Only the language code is checked, so every zh locale, whatever its region, takes the
        // Chinese branch.
        val isZh = locale.language.startsWith("zh")
            fmt_s0 = "HH:mm"
            fmt_s1 = "昨天 HH:mm"
            fmt_s2 = "M月d日 HH:mm"

        val fmt_ms: String
        fmt_ms = if (isZh) "M月d日 HH:mm" else "MMM dd HH:mm"
        var timestampString: String? = null
        val messageTime = messageDate.time
        if (isSameDay(messageTime)) {
            if (isZh) {
                timestampString = SimpleDateFormat(fmt_s0, Locale.CHINESE).format(messageDate)
            } else {
                timestampString = SimpleDateFormat(fmt_s0, Locale.ENGLISH).format(messageDate)
            }
            return timestampString
        }
        if (isYesterday(messageTime)) {
            if (isZh) {
                timestampString = SimpleDateFormat(fmt_s1, Locale.CHINESE).format(messageDate)
            } else {
                timestampString =
                    "Yesterday " + SimpleDateFormat(fmt_s0, Locale.ENGLISH).format(messageDate)
            }
            return timestampString
        }
        if (isZh) {
            timestampString = SimpleDateFormat(fmt_s2, Locale.CHINESE).format(messageDate)
        } else {
            timestampString = SimpleDateFormat(fmt_ms, Locale.ENGLISH).format(messageDate)
        }
        return timestampString
    }

    //转换时间
    fun getTimestampString2(messageDate: Date): String? {
        // Same today and yesterday branches as getTimestampString. Older times show year, month
        // and day with no time of day, and both locale branches use the same Chinese-style
        // pattern.
        val locale = Locale.getDefault()
        val fmt_s0: String
        val fmt_s1: String
        val fmt_s2: String
        val isZh = locale.language.startsWith("zh")
        fmt_s0 = "HH:mm"
        fmt_s1 = "昨天 HH:mm"
        fmt_s2 = "yyyy年MM月dd日"

        var timestampString: String? = null
        val messageTime = messageDate.time
        if (isSameDay(messageTime)) {
            if (isZh) {
                timestampString = SimpleDateFormat(fmt_s0, Locale.CHINESE).format(messageDate)
            } else {
                timestampString = SimpleDateFormat(fmt_s0, Locale.ENGLISH).format(messageDate)
            }
            return timestampString
        }
        if (isYesterday(messageTime)) {
            if (isZh) {
                timestampString = SimpleDateFormat(fmt_s1, Locale.CHINESE).format(messageDate)
            } else {
                timestampString =
                    "Yesterday " + SimpleDateFormat(fmt_s0, Locale.ENGLISH).format(messageDate)
            }
            return timestampString
        }
        if (isZh) {
            timestampString = SimpleDateFormat(fmt_s2, Locale.CHINESE).format(messageDate)
        } else {
            timestampString = SimpleDateFormat(fmt_s2, Locale.ENGLISH).format(messageDate)
        }
        return timestampString
    }

    /**
     * check given time is in today
     *
     * @param inputTime
     * @return true if time is in today, otherwise false
     */
    private fun isSameDay(inputTime: Long): Boolean {
        // Both bounds are strict, so a time at exactly 00:00:00.000 or 23:59:59.999 counts as
        // neither today nor yesterday.
        val todayStartAndEndTime = getTodayStartAndEndTime()
        return inputTime > todayStartAndEndTime.startTime && inputTime < todayStartAndEndTime.endTime
    }

    /**
     * check if is yesterday
     *
     * @param inputTime
     * @return true if given time is in yesterday
     */
    private fun isYesterday(inputTime: Long): Boolean {
        val yesterdayStartAndEndTime = getYesterdayStartAndEndTime()
        return inputTime > yesterdayStartAndEndTime.startTime && inputTime < yesterdayStartAndEndTime.endTime
    }

    /**
     * 获取昨天的 开始与结束 时间戳
     */
    fun getYesterdayStartAndEndTime(): TimeInfo {

        // Steps the calendar back one day before clearing the clock fields. The bounds are
        // therefore yesterday's midnight and 23:59:59.999 in the default time zone, and add(DATE)
        // handles month and year rollover.
        val todayC1 = Calendar.getInstance()
        todayC1.add(Calendar.DATE, -1)
        todayC1[Calendar.HOUR_OF_DAY] = 0
        todayC1[Calendar.MINUTE] = 0
        todayC1[Calendar.SECOND] = 0
        todayC1[Calendar.MILLISECOND] = 0
        val timeStart = todayC1.time.time


        val todayC2 = Calendar.getInstance()
        todayC2.add(Calendar.DATE, -1)
        todayC2[Calendar.HOUR_OF_DAY] = 23
        todayC2[Calendar.MINUTE] = 59
        todayC2[Calendar.SECOND] = 59
        todayC2[Calendar.MILLISECOND] = 999
        val timeEnd = todayC2.time.time

        val info = TimeInfo()
        info.startTime = timeStart
        info.endTime = timeEnd
        return info
    }

    /**
     * 获取今天的 开始与结束 时间戳
     */
    fun getTodayStartAndEndTime(): TimeInfo {

        // Today's bounds run from midnight to 23:59:59.999 of the current local day, stored as
        // epoch milliseconds in a TimeInfo.
        val todayC1 = Calendar.getInstance()
        todayC1[Calendar.HOUR_OF_DAY] = 0
        todayC1[Calendar.MINUTE] = 0
        todayC1[Calendar.SECOND] = 0
        todayC1[Calendar.MILLISECOND] = 0
        val timeStart = todayC1.time.time


        val todayC2 = Calendar.getInstance()
        todayC2[Calendar.HOUR_OF_DAY] = 23
        todayC2[Calendar.MINUTE] = 59
        todayC2[Calendar.SECOND] = 59
        todayC2[Calendar.MILLISECOND] = 999
        val timeEnd = todayC2.time.time

        val info = TimeInfo()
        info.startTime = timeStart
        info.endTime = timeEnd
        return info
    }

    //判断时间是否在当前时间的前10分钟~后30分钟之间
    fun isEffectiveDate(dateTime: String?): Boolean {
        // 将时间字符串转换为本地日期时间
        val localDateTime1: LocalDateTime? = getLocalDateTime(dateTime, SimpleDateFormat(FORMAT_TIME))
        // Null or unparseable input makes getLocalDateTime return null, so the method returns
        // false. Both comparisons are strict: with now at 12:00, 11:55 passes, while exactly 11:50
        // or 12:30 fails.
        localDateTime1?.let {
            // 获取当前本地日期时间
            val localDateTime2 = LocalDateTime.now()

            // 判断localDateTime1在localDateTime2的前10分钟~后30分钟之间
            if (localDateTime1!!.isAfter(localDateTime2.minusMinutes(10))
                && localDateTime1!!.isBefore(localDateTime2.plusMinutes(30))
            ) {
               return true
            }
        }
        return false
    }

    //返回时间字符串加上add小时后的时间戳（秒）
    @Throws(ParseException::class)
    fun getTime(dateTime: String?,add:Long): Long? {
        // Epoch seconds plus add hours, e.g. add = 2 adds 7200. Null returns 0, and malformed text
        // throws ParseException.
        dateTime?.let {
            val simpleDateFormat = SimpleDateFormat(FORMAT_TIME)
            val parse = simpleDateFormat.parse(it)
            return parse.time/1000 + add*60*60
        }
        return 0L
    }
    //将时间字符串转换为Date
    fun getTime(date: String): Date {
        // Parses in the default zone; Kotlin does not force callers to handle the ParseException
        // thrown on malformed text.
        val simpleDateFormat = SimpleDateFormat(FORMAT_TIME)
        return simpleDateFormat.parse(date)
    }
    //返回时间戳
    fun getAfterTime(dateTime: String?,add:Long,unit:Int): Long? {
        dateTime?.let {
            val simpleDateFormat = SimpleDateFormat(FORMAT_TIME)
            val date = simpleDateFormat.parse(it)
            // Epoch seconds plus add in the given unit (hours for other codes). Null gives 0;
            // unparseable input throws ParseException.
            val seconds = when (unit) {
                // One day is 86400 seconds, so add = 3 adds 259200.
                DATE_ADD_UNIT -> add*24*60*60
                MINUTE_ADD_UNIT -> add*60
                else -> add*60*60
            }
            // The integer division drops milliseconds before the offset is added.
            return date.time/1000 + seconds
        }
        return 0L
    }

    /**
     * 将时间字符串转换成localDateTime
     * */
    private fun getLocalDateTime(dateTime: String?, simpleDateFormat: SimpleDateFormat): LocalDateTime? {
        // Returns null for null input or text that fails with ParseException; other runtime
        // exceptions propagate to the caller.
        if  (dateTime!=null){
            val st1: Long
            try {
                st1 = simpleDateFormat!!.parse(dateTime).time
            } catch (parseException: ParseException) {
                return null
            }
            // Milliseconds are dropped, and the instant is expressed as wall-clock time at the
            // device's offset.
            return LocalDateTime.ofEpochSecond(st1 / 1000, 0, ZoneId.systemDefault().rules.getOffset(Instant.ofEpochMilli(st1)))
        }
        return null
    }

    /**
     * 将时间字符串转换成带中文星期的日期字符串
     * */
    fun getNewDateString(dateTime: String?): String? {
        // Null or unparseable input returns an empty string. Otherwise the epoch milliseconds go
        // to TimeUtil.StampToChineseWeekRemainTime2, and its result is returned.
        if  (dateTime!=null){
            val st1: Long
            try {
                st1 = SimpleDateFormat(FORMAT_TIME).parse(dateTime).time
            } catch (parseException: ParseException) {
                return ""
            }
            return TimeUtil.StampToChineseWeekRemainTime2(st1)
        }
        return ""
    }
    //判断时间是否晚于当前时间加上指定的天数/小时数/分钟数
    fun isEndTime(dateTime: String?,add: Long,unit: Int): Boolean {
        // True only when the parsed time is strictly later than now plus add in the given unit.
        // For example, with now at 10:00 and add 2 with HOUR_ADD_UNIT, 12:01 gives true and 12:00
        // gives false. Null, unparseable input or an unknown unit code give false; unlike
        // getAfterTime, unknown codes do not fall back to hours.
        val localDateTime1: LocalDateTime? = getLocalDateTime(dateTime, SimpleDateFormat(FORMAT_TIME))
        var lastDayTime=false
        localDateTime1?.let {
            // 获取当前本地日期时间
            val localDateTime2 = LocalDateTime.now()
            when (unit) {
                DATE_ADD_UNIT -> {
                    if (localDateTime1!!.isAfter(localDateTime2.plusDays(add))){
                        lastDayTime=true
                    }
                }
                HOUR_ADD_UNIT -> {
                    if (localDateTime1!!.isAfter(localDateTime2.plusHours(add))){
                        lastDayTime=true
                    }
                }
                MINUTE_ADD_UNIT -> {
                    if (localDateTime1!!.isAfter(localDateTime2.plusMinutes(add))){
                        lastDayTime=true
                    }
                }
                else -> {
                    lastDayTime=false
                }
            }
        }
        return lastDayTime
    }
    /**
     * 获取年月日
     */
    fun getYearMonthDay(time:Long):String{
        // Formats epoch milliseconds in the default time zone; Format.format accepts the boxed
        // Long as a Number.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat.format(time)
    }

    /**
     * Returns epoch seconds, not milliseconds; any exception during parsing returns 0.
     */
    fun dateToTimestamp(time: String): Long {
        var timestamp  = 0L
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        try {
            val date = sdf.parse(time)
            timestamp = date.time/1000
        } catch (e: Exception) {
            return timestamp
        }
        return timestamp
    }
    //时间戳按指定格式转时间
    fun stampToShortTime(time:Long,formate: String):String{

        // Formats epoch milliseconds with the caller's pattern; an invalid pattern makes the
        // SimpleDateFormat constructor throw IllegalArgumentException.
        return SimpleDateFormat(formate).format(time)
    }

    //比较两个时间相差30秒以内认为是同时间
    fun isCloseEnough(time1: Long, time2: Long): Boolean {
        // Symmetric in its arguments and strict: 1000 and 31000 differ by exactly 30000, so they
        // are not close.
        val diff = time1 - time2
        val abs = if (diff < 0) -diff else diff
        return abs < INTERVAL_IN_MILLISECONDS
    }

}
