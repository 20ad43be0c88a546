/*
 * Shaped for retryWhen. Each network-type error waits retryDelayMillis and then resubscribes until
 * maxRetries is used up, after which the error passes through.
 */
package com.ralritia.basemodule.provider.rx

import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/**
 * 请求失败后延迟retryDelayMillis重新尝试，但是超出总的重试次数后失败
 */
class RetryWithDelay(var maxRetries:Long = 0L,var retryDelayMillis:Long = 0L) : Function<Observable<out Throwable>,Observable<*>>{
    //已重试次数
    private var retryCount:Int = 0

    @Throws(Exception::class)
    override fun apply(t: Observable<out Throwable>): Observable<*> {
        return t.flatMap(object : Function<Throwable,Observable<*>>{
            override fun apply(it: Throwable): Observable<*> {
                it.printStackTrace()
                // The count grows on every error and lives in the instance, so all streams using
                // it share one budget. With maxRetries 3, errors 1 to 3 retry and the fourth
                // fails; the default 0 never retries.
                if(++retryCount <= maxRetries && (it is HttpException || it is SocketTimeoutException || it is ConnectException)){
                    return Observable.timer(retryDelayMillis,TimeUnit.MILLISECONDS)
                }
                return Observable.error<Any>(it)
            }
        })
    }
}
