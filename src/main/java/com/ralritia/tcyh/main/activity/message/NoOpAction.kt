/*
 * An RxJava Action whose run does nothing; one shared instance.
 */
package com.ralritia.tcyh.main.activity.message

import io.reactivex.functions.Action

internal object NoOpAction : Action {
    override fun run() {
    }
}
