package com.ralritia.basemodule.utils

import android.util.Log

/**
 * Logcat output under the caller's tag, or "Logger" when none is given.
 */
object Logger {
    private const val TAG = "Logger"

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun d(cls: Class<*>, msg: String?) = d(cls.simpleName, msg)

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun e(msg: String?) = e(TAG, msg)

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
