/*
 * Adds a click helper to View that sends clicks through an RxJava stream, lets at most one click
 * per second reach the block, and stops delivering once the bound lifecycle ends.
 */
package com.ralritia.basemodule.utils

import android.view.View

import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * @Desc   : 扩展函数文件
 */

/**
 * 防重点击(扩展函数实现)，时间间隔为一秒
 * @param block Function1<View, Unit>
 *
 * 注意重复点击使用的是同一个监听者，所以如果有不同的点击事件，请将监听事件地点分开。
 *
 */
fun View.setForbidOnClickListener(lifecycleProvider: LifecycleProvider<*>, block: View.() -> Unit) {
    // Replaces any click listener already on this view; each click emits the same block.
    Observable.create<View.() -> Unit> { emitter ->
        this.setOnClickListener {
            emitter.onNext(block)
        }
    }.throttleFirst(1000L, TimeUnit.MILLISECONDS)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(lifecycleProvider.bindToLifecycle())
        .subscribe(object : Observer<View.() -> Unit> {
            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {}

            override fun onNext(t: View.() -> Unit) {
                // Runs the block with this view as receiver; throttleFirst keeps only the first
                // click in each 1000 ms window, so two taps 300 ms apart run it once.
                t(this@setForbidOnClickListener)
            }

            override fun onError(e: Throwable) {}
        })
}
