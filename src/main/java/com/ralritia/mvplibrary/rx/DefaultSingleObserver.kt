/*
 * Adapts an RxJava Single to an optional BaseView: loading is shown on subscribe and dismissed on
 * success or error. The success value goes straight to the onSuccess lambda, and errors reach the
 * view as text from RxErrorHandle.
 */
package com.ralritia.mvplibrary.rx

import com.ralritia.basemodule.provider.rx.RxErrorHandle
import com.ralritia.mvplibrary.presenter.view.BaseView
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * @description SingleObserver的默认实现类
 * @param view BaseView接口类，用来显示加载进度和一些反馈接口。
 * @param onSuccess 是请求状态为成功的回调。
 */
open class DefaultSingleObserver<T>(val lifecycleProvider: LifecycleProvider<*>,
                                    val view: BaseView?, private val onSuccess: (T) -> Unit) : SingleObserver<T> {


    override fun onError(e: Throwable) {
        view?.dismissLoading()
        view?.onError(RxErrorHandle(e).error())
    }

    override fun onSubscribe(d: Disposable) {
        view?.showLoading()
    }

    /**
     * The lambda runs before loading is dismissed, so the view is still in its loading state while
     * it executes.
     */
    override fun onSuccess(t: T) {
        onSuccess.invoke(t)
        view?.dismissLoading()
    }

}
