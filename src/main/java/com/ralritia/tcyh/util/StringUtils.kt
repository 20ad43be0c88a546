/*
 * Keeps the first 5 and last 9 characters of names over 14 characters around "...", so a
 * 20-character name becomes 17 characters.
 */
package com.ralritia.tcyh.util

object StringUtils {
    fun limitPdfName(string: String): String {
        return if (string.length > 14) {
            string.replaceRange(5, string.length - 9, "...")
        } else {
            string
        }
    }
}
