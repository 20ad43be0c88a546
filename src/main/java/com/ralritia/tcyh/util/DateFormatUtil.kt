package com.ralritia.tcyh.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A new formatter on each call, since SimpleDateFormat is not thread-safe.
 */
object DateFormatUtil {
    /** "2024-05-01", the form the income requests send. */
    fun yyyy_MM_dd() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    /** "2024年05月", the month label of the income filters. */
    fun yyyy_MM_Two() = SimpleDateFormat("yyyy年MM月", Locale.CHINA)
}
