/*
 * A singleton RxJava Action whose run does nothing.
 */
package com.ralritia.tcyh.main.activity.message

import io.reactivex.functions.Action

object CountDownAction : Action {
    override fun run() {
    }
}
