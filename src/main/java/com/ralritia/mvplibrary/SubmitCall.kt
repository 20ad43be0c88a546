package com.ralritia.mvplibrary

import io.reactivex.Observable
import io.reactivex.Observer

/**
 * submit in call form: submit(observable, observer).
 */
fun <T> submit(observable: Observable<T>, observer: Observer<in T>) = observable.submit(observer)
