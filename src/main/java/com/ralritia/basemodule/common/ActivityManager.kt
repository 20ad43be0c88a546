/*
 * Holds a process-wide stack of live activities that the lifecycle observers fill. The stack is
 * used to find the topmost activity and to finish every activity before the process is killed.
 */
package com.ralritia.basemodule.common

import android.app.Activity
import android.content.Context
import java.util.Stack
import kotlin.system.exitProcess

object ActivityManager {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.push(activity)
    }

    /**
     * Stack.remove drops only the first equal entry, so an activity that was never pushed is
     * ignored and a duplicate push leaves one copy behind.
     */
    fun finishActivity(activity: Activity) {
        activity.finish()
        activityStack.remove(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * Throws NoSuchElementException when the stack is empty, for example before any activity has
     * been created.
     */
    fun currentActivity(): Activity {
        return activityStack.lastElement()
    }

    private fun clearStack() {

        for (activity in activityStack) {
            if (!activity!!.isFinishing) {
                activity.finish()
            }
        }
        activityStack.clear()
    }

    /**
     * The order matters: activities are finished and the stack is emptied before the process is
     * killed, and exitProcess does not return.
     */
    fun exitApp(context: Context) {
        clearStack()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        activityManager.killBackgroundProcesses(context.packageName)
        exitProcess(0)
    }
}
