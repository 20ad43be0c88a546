/*
 * Maps every incoming value, ignoring it, to an Observable that emits 0 after one second.
 */
package com.ralritia.tcyh.main.activity.message

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object StartTimeoutMapper:Function<Long,Observable<Long>>{
    override fun apply(t: Long): Observable<Long> {
        return Observable.timer(1L,TimeUnit.SECONDS)
    }

}
