/*
 * Observes a request whose reply carries only a status and message, showing loading on subscribe
 * and hiding it on completion or error. A success status runs onSuccess; anything else becomes a
 * toast plus BaseView error calls. Token failures clear stored account data and open login as a
 * new task.
 */
package com.ralritia.mvplibrary.rx

import android.app.Activity
import android.content.Intent

import com.google.gson.Gson
import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.provider.rx.RxErrorHandle
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.mvplibrary.presenter.view.BaseView
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import retrofit2.HttpException

open class DefaultEmptyObserver(var context: Activity, val lifecycleProvider: LifecycleProvider<*>, val view: BaseView?, private val onSuccess: (() -> Unit)) : Observer<EmptyResp> {
    override fun onComplete() {
        view?.dismissLoading()
    }

    override fun onSubscribe(d: Disposable) {
        view?.showLoading()
    }

    override fun onNext(t: EmptyResp) {
        // Any status but success goes to onErrorMessage, which subclasses may override.
        if (t.status == ServiceCodeEnum.CODE_SUCCESS) {
            onSuccess()
        } else {
            onErrorMessage(t.message)
        }
    }


    open fun onErrorMessage(errorMessage: String) {
        ToastUtils.show(errorMessage)
        view?.dismissLoading()
    }


    override fun onError(e: Throwable) {
        view?.dismissLoading()
        if (e is HttpException) {
            // The error body is read once and reused by every branch; the !! throws if there is
            // none.
            val s = e.response().errorBody()!!.string()
            // 502, 903 and 707 are checked before parsing, and of these only 903 goes to login.
            if (e.response().code() == 502) {
                ToastUtils.show("时间出现异常")
                view?.onError(s)
            } else if (e.response().code() == 903) {
                ToastUtils.show(e.response().message())
                jumpToLoginActivity()
            } else if (e.response().code() == 707) {
                view?.onErrorMessage(e.response().code(), e.response().message())
            } else {
                try {
                    val resp = Gson().fromJson(s, EmptyResp::class.java)
                    // A token-expired or token-invalid status opens login, yet the toast and both
                    // view hooks below still run.
                    if (resp.status == ServiceCodeEnum.CODE_ACCESS_TOKEN_EXPIRED ||
                            resp.status == ServiceCodeEnum.CODE_ACCESS_TOKEN_VALIDATE_ERROR ||
                            resp.status == ServiceCodeEnum.CODE_ACCESS_REFRESH_TOKEN_VALIDATE_ERROR) {
                        jumpToLoginActivity()
                    }
                    ToastUtils.show("" + resp.message)
                    view?.onError(resp.message)
                    view?.onErrorMessage(resp.status, resp.message)
                } catch (exception: Exception) {
                    // A body that cannot be parsed as EmptyResp gets a generic toast, and the view
                    // gets the raw text.
                    ToastUtils.show("网络连接不稳定，请稍后再试")
                    view?.onError(s)
                }
            }
        } else {
            // Non-HTTP failures toast the exception message and pass the view what RxErrorHandle
            // derives from it.
            ToastUtils.show(e.message)
            view?.onError(RxErrorHandle(e).error())
        }
    }

    /**
     * 跳转到登录
     */
    private fun jumpToLoginActivity() {
        val c = Class.forName("com.ralritia.tcyh.user.activity.UserLoginActivity")
        val intent = Intent(context, c)
        // CLEAR_TASK with NEW_TASK empties the back stack so login starts alone; account and token
        // data are cleared just before it opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        UserInfoHelper.clearAccountInfo(context)
        TokenHelper.clearAuthorization(context)
        context.startActivity(intent)
    }
}
