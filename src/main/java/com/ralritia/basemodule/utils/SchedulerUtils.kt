/*
 * Gives a static factory that returns a new IoMainScheduler on every call.
 */
package com.ralritia.basemodule.utils

import com.ralritia.basemodule.provider.rx.IoMainScheduler

/**
 * 切换线程封装
 */
object SchedulerUtils {
        @JvmStatic
        fun <T> io2Main(): IoMainScheduler<T> {
            return IoMainScheduler()

    }
}
