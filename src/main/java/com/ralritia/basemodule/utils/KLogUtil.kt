/*
 * Logs errors under tag "KLog"; a null message logs as "null".
 */
package com.ralritia.basemodule.utils

import android.util.Log

object KLogUtil {
    fun e(msg: String?) {
        Log.e("KLog", msg.toString())
    }
}
