/*
 * Cuts strings longer than the limit and appends three dots, e.g. "abcdef" with limit 3 gives
 * "abc...".
 */
package com.ralritia.tcyh.util

object StringUtil {
    fun limitWithEllipsis(string: String, limit: Int): String {
        return if (string.length > limit) {
            string.substring(0, limit) + "..."
        } else {
            string
        }
    }
}
