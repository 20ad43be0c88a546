package com.ralritia.basemodule.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Environment

object Utils {

    @JvmStatic
    fun existSDCard(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * Side of one cell in an image grid: about one column per inch of screen, at least 3, with
     * 2dp between columns.
     */
    @JvmStatic
    fun getImageItemWidth(activity: Activity): Int {
        val metrics = activity.resources.displayMetrics
        val columns = (metrics.widthPixels / metrics.densityDpi).coerceAtLeast(3)
        val space = (2 * metrics.density).toInt()
        return (metrics.widthPixels - space * (columns - 1)) / columns
    }

    /**
     * True when a process of this app is in the foreground.
     */
    @JvmStatic
    fun isAppRunningForeground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.any {
            it.processName == context.packageName &&
                    it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } ?: false
    }
}
