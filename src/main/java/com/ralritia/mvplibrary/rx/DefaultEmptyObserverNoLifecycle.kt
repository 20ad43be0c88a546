/*
 * Observer for status-and-message replies with no screen or loading handling. A success status
 * runs onSuccess; other statuses reach overridable hooks, and subscribe, complete and error do
 * nothing by default.
 */
package com.ralritia.mvplibrary.rx

import android.content.Context

import com.ralritia.basemodule.provider.data.EmptyResp

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class DefaultEmptyObserverNoLifecycle(var context: Context, private val onSuccess: (() -> Unit)) : Observer<EmptyResp> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: EmptyResp) {
        if (t.status == ServiceCodeEnum.CODE_SUCCESS) {
            onSuccess()
        } else {
            // Non-success replies call onOtherCode first, then the two-argument onErrorMessage,
            // both with the reply's status.
            onOtherCode(t.status)
            onErrorMessage(t.status,t.message)
        }
    }

    open fun onOtherCode(code:Int){}

    open fun onErrorMessage(errorMessage: String) {
    }
    open fun onErrorMessage(code:Int,errorMessage:String) {
    }
    override fun onError(e: Throwable) {
    }
}
