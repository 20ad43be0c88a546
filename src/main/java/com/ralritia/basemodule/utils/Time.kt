package com.ralritia.basemodule.utils

/**
 * A duration given in hours, minutes and seconds; larger seconds or minutes carry over, so
 * Time(0, 0, 3725) is 1 h 2 min 5 s.
 */
class Time(hour: Int, minute: Int, second: Int) {
    private val total = hour * 3600 + minute * 60 + second
    val hour = total / 3600
    val minute = total % 3600 / 60
    val second = total % 60

    /**
     * Leading zero units are left out: 3725 s gives "1小时02分05秒", 90 s "1分30秒", 5 s "5秒".
     */
    fun toString(hourUnit: String, minuteUnit: String, secondUnit: String): String = when {
        hour > 0 -> String.format("%d%s%02d%s%02d%s", hour, hourUnit, minute, minuteUnit, second, secondUnit)
        minute > 0 -> String.format("%d%s%02d%s", minute, minuteUnit, second, secondUnit)
        else -> "$second$secondUnit"
    }

    /**
     * "HH:mm:ss".
     */
    override fun toString(): String = String.format("%02d:%02d:%02d", hour, minute, second)
}
