package com.ralritia.basemodule.utils

import android.app.ActivityManager
import android.content.Context

object SystemUtils {

    /**
     * Class name of the activity on top of the app's task, or null when the system reports none.
     */
    @Suppress("DEPRECATION")
    fun getTopActivity(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningTasks(1)?.firstOrNull()?.topActivity?.className
    }

    fun getVerName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
