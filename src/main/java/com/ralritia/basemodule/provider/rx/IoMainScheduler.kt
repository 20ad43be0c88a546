/*
 * Runs upstream work on the io pool and delivers results on Android's main thread.
 */
package com.ralritia.basemodule.provider.rx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainScheduler<T> : BaseScheduler<T>(
    subscriberOnScheduler = Schedulers.io(),
    observerOnScheduler = AndroidSchedulers.mainThread()
)
