/*
 * Formats and parses dates, timestamps and durations into display strings, many with Chinese date
 * wording. Each method is stateless and builds its own SimpleDateFormat in the default locale and
 * time zone, except the shared UTC "mm:ss" formatter used for short durations. Parsing helpers
 * either swallow failures and return 0 or "", or let the ParseException escape, so callers must
 * know which kind they use. Several methods chain: string input is parsed to epoch milliseconds,
 * checked against the current day or year, then formatted with one of the pattern constants.
 */
package com.ralritia.basemodule.utils

import android.content.Context
import com.ralritia.basemodule.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToLong

object TimeUtil {

    const val FORMAT_DATE: String = "yyyy-MM-dd"

    const val FORMAT_TIME: String = "yyyy-MM-dd HH:mm:ss"

    const val FORMAT_DAY_TIME: String = "HH:mm"

    const val FORMAT_COMMENT_DATE: String = "yyyy.MM.dd"

    const val FORMAT_MINUTE: String = "MM月dd日 HH:mm"

    const val FORMAT_TIME_TO: String = "yyyy年MM月dd日 HH:mm"

    const val FORMAT_TIME_TO_WEEK: String = "yyyy年MM月dd日 E HH:mm"

    const val FORMAT_TRIP_TIME: String = "MM月dd日"

    const val FORMAT_MINUTE2: String = "MM月dd日HH时mm分"

    const val FORMAT_CHINESE_TIME: String = "yyyy年MM月dd日"

    /**
     * UTC is set so that a duration in milliseconds, formatted as if it were an instant after the
     * epoch, shows its own minutes and seconds with no zone offset added; for example, 125000
     * gives "02:05".
     */
    private val msFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun tripTimeToString(time: Long): String {
        val format = SimpleDateFormat(FORMAT_TRIP_TIME, Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // AM_PM is 0 before noon, which picks the morning prefix; the time after it uses the
        // 12-hour "hh". For example, 14:30 on 5 March gives "03月05日  下午02:30".
        val sig = if (calendar.get(Calendar.AM_PM) == 0) "上午" else "下午"
        return format.format(time) + "  "+sig + SimpleDateFormat("hh:mm", Locale.getDefault()).format(time)
    }

    fun healthDataTimeToString(time: Long): String {
        // Dates in the current calendar year drop the year; older or future years keep it. Two
        // spaces then separate the date from the 24-hour time.
        val format = if (isThisYear(time)) SimpleDateFormat(FORMAT_TRIP_TIME, Locale.getDefault())
        else SimpleDateFormat(FORMAT_CHINESE_TIME, Locale.getDefault())
        return format.format(time) + "  " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(time)
    }

    fun cousultDataTimeToString(date: String?): String {
        if (date == null || date.isEmpty())
            return ""
        // An unparsable string becomes 0, the epoch, which is never this year, so it shows as a
        // full 1970 date in the local zone rather than failing.
        val time = dateToTimestamp(date)
        val format = if (isThisYear(time)) SimpleDateFormat(FORMAT_TRIP_TIME, Locale.getDefault())
        else SimpleDateFormat(FORMAT_CHINESE_TIME, Locale.getDefault())
        return format.format(time) + "  " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(time)
    }

    fun getWeek(time: Long): String {
        val week: String
        val c = Calendar.getInstance()
        c.time = Date(time)
        // Calendar numbers the days from Sunday as 1 to Saturday as 7, so the else branch covers
        // only 7.
        week = when (c.get(Calendar.DAY_OF_WEEK)) {
            1 -> "周日"
            2 -> "周一"
            3 -> "周二"
            4 -> "周三"
            5 -> "周四"
            6 -> "周五"
            else -> "周六"
        }
        return week
    }

    /**
     * 毫秒转化为 mm:ss
     */
    fun timeParse(duration: Long): String {
        var time: String
        // Anything above one second goes through the shared UTC formatter. The branch below
        // handles at most 1000 ms, so its minute is always 0 and the second is rounded: 600 gives
        // "00:01" and 400 gives "00:00".
        if (duration > 1000) {
            time = timeParseMinute(duration)
        } else {
            val minute = duration / 60000
            val seconds = duration % 60000
            val second = (seconds.toFloat() / 1000).roundToLong()
            time = ""
            if (minute < 10) {
                time += "0"
            }
            time += "$minute:"
            if (second < 10) {
                time += "0"
            }
            time += second
        }
        return time
    }

    /**
     * 输入毫秒值 ，返回格式为 mm:ss
     */
    fun timeParseMinute(duration: Long): String {
        var time = ""
        try {
            time = msFormat.format(duration)
        } catch (e: Exception) {
            e.printStackTrace()
            time = "0:00"
        }

        return time
    }

    fun dateDiffer(d: Long): Int {
        var diff = -1
        try {
            // The first ten digits of the current millisecond time are taken as whole seconds, so
            // d must be in seconds. The absolute gap is cast to Int, and -1 is returned only if
            // this throws.
            val temp = java.lang.Long.valueOf(System.currentTimeMillis().toString().substring(0, 10))
            diff = Math.abs(temp - d).toInt()
        } catch (e: Exception) {
            e.printStackTrace()

        }

        return diff
    }

    fun getCountDown(context: Context, countTimer: Long): String {
        // countTimer is in seconds. For example, 3725 gives m = 62 and s = 5, and the block below
        // turns this into hour 1 and m 2. The three values are passed zero-padded as "01", "02"
        // and "05" to the string resource.
        var m = (countTimer / 60).toInt()
        var s = (countTimer % 60).toInt()
        var hour = 0
        if (m >= 60) {
            hour = m / 60
            m %= 60
        }
        return context.getString(R.string.countdown_seconds, String.format("%02d", hour), String.format("%02d", m), String.format("%02d", s))
    }

    /**
     * 对比耗时
     */
    fun cdTime(sTime: Long, eTime: Long): String {
        val time = (eTime - sTime)
        // Gaps above 1000 ms are cut down to whole seconds, so 1500 gives "1秒", while exactly 1000
        // still shows "1000毫秒".
        return if (time > 1000) {
            (time / 1000).toString() + "秒"
        } else {
            time.toString() + "毫秒"
        }
    }

    /**
     * The string must match "yyyy-MM-dd HH:mm:ss". Both null and a parse failure return 0, so 0
     * cannot be told apart from the epoch itself.
     */
    fun dateToTimestamp(time: String?): Long {
        if (time != null) {
            val format = SimpleDateFormat(FORMAT_TIME, Locale.getDefault())
            try {
                return format.parse(time).time
            } catch (e: Exception) {
            }
        }
        return 0
    }

    /**
     * The result is local midnight of the given day, or 0 if the string does not parse.
     */
    fun dayToTimestamp(time: String): Long {
        val format = SimpleDateFormat(FORMAT_DATE, Locale.getDefault())
        try {
            return format.parse(time).time
        } catch (e: Exception) {
        }
        return 0

    }

    fun timestampToTime(time: Long): String {
        return SimpleDateFormat(FORMAT_TIME, Locale.getDefault()).format(Date(time))
    }

    fun timestampToDayTime(time: Long): String {
        return SimpleDateFormat(FORMAT_DAY_TIME, Locale.getDefault()).format(Date(time))
    }

    fun timestampToDay(time: Long): String {
        return SimpleDateFormat(FORMAT_DATE, Locale.getDefault()).format(Date(time))
    }

    fun timestampToChDay(time: Long): String {
        return SimpleDateFormat(FORMAT_CHINESE_TIME, Locale.getDefault()).format(Date(time))
    }

    fun isToday(time: Long): Boolean {
        // Comparing the "yyyy-MM-dd" strings of both instants in the local zone checks the
        // calendar date, not a 24-hour window.
        val today = timestampToDay(System.currentTimeMillis())
        val tempTime = timestampToDay(time)
        return (today == tempTime)
    }

    fun isThisYear(time: Long): Boolean {
        val calendar = Calendar.getInstance()
        val today = calendar.get(Calendar.YEAR)
        calendar.timeInMillis = time
        var tempTime = calendar.get(Calendar.YEAR)
        return (today == tempTime)
    }

    fun commentTimeToDay(time: Long): String {
        return SimpleDateFormat(FORMAT_COMMENT_DATE, Locale.getDefault()).format(Date(time))
    }

    fun timestampToString(time: Long, format: String): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(Date(time))
    }

    fun StampToTime(time: Long): String {
        //等同timestampToDay
        val simpleDateFormat = SimpleDateFormat(FORMAT_DATE)
        return simpleDateFormat.format(time)
    }

    /**
     * The timestamp is formatted to "yyyy-MM-dd" and parsed back, which leaves the calendar at
     * local midnight of that day. If parsing fails, the calendar keeps the current time.
     */
    fun dateToWeek(time: Long): String {
        //时间戳转化为yyyy-MM-dd
        val temp_date=StampToTime(time)
        val sdf = SimpleDateFormat(FORMAT_DATE)
        val weekNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        val cal = Calendar.getInstance()
        try {
            //校验时间格式
            cal.time = sdf.parse(temp_date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index into weekNames
        // from 0 to 6.
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (w < 0) {
            w = 0
        }
        return weekNames[w]
    }


    fun StampToChineseDate(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日")
        return simpleDateFormat.format(time)
    }

    fun StampToChineseRemainTime(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        return simpleDateFormat.format(time)
    }

    fun StampToChineseWeekRemainTime2(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日 E HH:mm")
        return simpleDateFormat.format(time)
    }


    fun TimestampToDate(timestamp: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat.format(timestamp)
    }

    fun TimestampToTime(timestamp: Long): String {
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        return simpleDateFormat.format(timestamp)
    }

    fun StampToChineseYear(timestamp: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy年")
        return simpleDateFormat.format(timestamp)
    }

    fun StampToShortYear(timestamp: Long): String {
        val simpleDateFormat = SimpleDateFormat("yy.MM.dd")
        return simpleDateFormat.format(timestamp)
    }

    fun StampToYear(timestamp: Long): Long {
        val simpleDateFormat = SimpleDateFormat("yyyy")
        return simpleDateFormat.format(timestamp).toLong()
    }

    fun StampToChineseDateContain(timestamp: Long, dateFormat: String): String {
        val simpleDateFormat = SimpleDateFormat(dateFormat)
        return simpleDateFormat.format(timestamp)
    }

    fun StampToMonth(timestamp: Long): String {
        val simpleDateFormat = SimpleDateFormat("MM.dd")
        return simpleDateFormat.format(timestamp)
    }

    fun TimeToStamp(time: String?): Long {
        if (time != null) {
            // A 10-character string is taken as date only ("yyyy-MM-dd"); anything else must be a
            // full date-time. Unlike dateToTimestamp, a parse failure here throws instead of
            // returning 0.
            if (time.length == 10) {
                return DateToStamp(time)
            }
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date: Date?
            date = simpleDateFormat.parse(time)
            return date!!.time
        }
        return 0
    }

    fun DateToStamp(time: String): Long {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date: Date?
        date = simpleDateFormat.parse(time)
        return date!!.time
    }

    fun dateToString(date: Date): String {
        val df = SimpleDateFormat("yyyy.MM.dd")
        return df.format(date)
    }

    fun timeToAge(dateString: String, dateFormat: String): String {
        val format = SimpleDateFormat(dateFormat, Locale.getDefault())
        try {
            val time = format.parse(dateString).time
            val now = System.currentTimeMillis()
            // The elapsed milliseconds are floored to whole 365-day years, ignoring leap days; a
            // failed parse returns "0".
            val times = (now - time) / 1000 / 60 / 60 / 24 / 365
            return times.toString()
        } catch (e: Exception) {
        }
        return "0"
    }

    fun getDisplayTime(timeString: String?, dateFormat: String): String {
        if (timeString == null || timeString.isEmpty()) {
            return ""
        }
        val format = SimpleDateFormat(dateFormat, Locale.getDefault())
        try {
            var time: Date
            val cur = Calendar.getInstance()
            // The current day-of-year and year are read before the calendar is reused for the
            // parsed time, so the two can be compared.
            val yearDay = cur.get(Calendar.DAY_OF_YEAR)
            val year = cur.get(Calendar.YEAR)
            time = format.parse(timeString)
            cur.time = time
            val yeday = cur.get(Calendar.DAY_OF_YEAR)
            val _year = cur.get(Calendar.YEAR)
            // "Yesterday" needs the same year and a day-of-year exactly one less, so 31 December
            // seen on 1 January falls through to the full-year format. Any parse failure is caught
            // and returns "".
            return if (yeday == yearDay && _year == year) {
                "今天  ${timestampToDayTime(time.time)}"
            } else {
                if (yearDay - yeday == 1 && _year == year) {
                    "昨天  ${timestampToDayTime(time.time)}"
                } else {
                    val yearSpan = year - _year
                    // Only earlier years show the year. Dates later in this year, and future
                    // years, use the month-day-time format.
                    if (yearSpan > 0) SimpleDateFormat(FORMAT_TIME_TO, Locale.getDefault()).format(time)
                    else SimpleDateFormat(FORMAT_MINUTE, Locale.getDefault()).format(time)
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    fun getDisplayTime3(timeString: String?, dateFormat: String): String {
        if (timeString == null || timeString.isEmpty()) {
            return ""
        }
        val format = SimpleDateFormat(dateFormat, Locale.getDefault())
        var time: Date
        // Unlike getDisplayTime, a parse failure here throws ParseException to the caller.
        time = format.parse(timeString)
        return SimpleDateFormat(FORMAT_MINUTE2, Locale.getDefault()).format(time)
    }

    fun getDisplayTime4(timeString: String?, dateFormat: String): String {
        if (timeString == null || timeString.isEmpty()) {
            return ""
        }
        val format = SimpleDateFormat(dateFormat, Locale.getDefault())
        var time: Date
        time = format.parse(timeString)
        return SimpleDateFormat(FORMAT_MINUTE, Locale.getDefault()).format(time)
    }

    fun getDisplayTime2(timeString: String?, dateFormat: String): String {
        val unitDuration = StringBuilder()
        if (timeString == null || timeString.isEmpty()) {
            return ""
        }
        var time: Date
        val format = SimpleDateFormat(dateFormat, Locale.getDefault())
        time = format.parse(timeString)
        val now = Date().time
        val span = now - time.time
        // The gap is checked in steps of at least 10 days, 1 day, 1 hour and 1 minute, each
        // floored. For example, 3 h 20 min gives "3小时之前". A parse time in the future makes the gap
        // negative and gives "刚刚".
        if (span >= 10 * 24 * 60 * 60 * 1000L) {
            unitDuration.append(SimpleDateFormat(FORMAT_TRIP_TIME, Locale.getDefault()).format(time))
        } else {
            if (span >= 24 * 60 * 60 * 1000L) {
                val span1 = span / (24 * 60 * 60 * 1000L)
                unitDuration.append("${span1}天之前")
            } else if (span >= 60 * 60 * 1000L) {
                val span1 = span / (60 * 60 * 1000L)
                unitDuration.append("${span1}小时之前")
            } else if (span >= 60 * 1000L) {
                val span1 = span / (60 * 1000L)
                unitDuration.append("${span1}分钟之前")
            } else {
                unitDuration.append("刚刚")
            }
        }
        return unitDuration.toString()
    }

    fun getDisplayDuration(seconds: Int, type: Int): String
    {
        var time: StringBuilder = StringBuilder()
        var s = seconds
        // The seconds are split into hours, minutes and leftover seconds. For example, 3725 gives
        // h = 1, m = 2 and s = 5.
        val h = s / 3600
        s %= 3600
        val m = s / 60
        s %= 60
        // In type 1 the hour field appears only when nonzero, while minutes and seconds always
        // show: 3725 gives "01:02:05" and 65 gives "01:05". Any type other than 1 or 2 returns "".
        if (type == 1) {
            if (h > 0) {
                time.append("${getTimeTextWithZero(h)}:")
            }
            if (m > 0) {
                time.append("${getTimeTextWithZero(m)}:")
            } else {
                time.append("00:")
            }
            if (s > 0) {
                time.append("${getTimeTextWithZero(s)}")
            } else {
                time.append("00")
            }
        } else if (type == 2) {
            // In type 2 zero hours and zero minutes are left out, but seconds always show: 3605
            // gives "01小时05秒" and 0 gives "00秒".
            if (h > 0) {
                time.append("${getTimeTextWithZero(h)}小时")
            }
            if (m > 0) {
                time.append("${getTimeTextWithZero(m)}分")
            }
            if (s > 0) {
                time.append("${getTimeTextWithZero(s)}秒")
            } else {
                time.append("00秒")
            }
        }
        return time.toString()
    }

    fun getTimeTextWithZero(number: Int): String {
        // Pads one-digit values with a leading zero, so 7 becomes "07" and 12 stays "12".
        return if (number >= 10) number.toString() else "0$number"
    }

}
