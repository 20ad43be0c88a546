package com.ralritia.mvplibrary

import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.rx.DefaultListObserver
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.rx.DefaultObserverNoToast
import com.trello.rxlifecycle2.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs the request on the io scheduler and delivers to observer on the main thread. With one of
 * the Default* observers it is also bound to that observer's lifecycle provider, so it is
 * disposed when the screen goes away.
 */
fun <T> Observable<T>.submit(observer: Observer<in T>) {
    val provider: LifecycleProvider<*>? = when (observer) {
        is DefaultObserver<*> -> observer.lifecycleProvider
        is DefaultEmptyObserver -> observer.lifecycleProvider
        is DefaultListObserver<*> -> observer.lifecycleProvider
        is DefaultObserverNoToast<*> -> observer.lifecycleProvider
        else -> null
    }
    var observable = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    if (provider != null) observable = observable.compose(provider.bindToLifecycle<T>())
    observable.subscribe(observer)
}
