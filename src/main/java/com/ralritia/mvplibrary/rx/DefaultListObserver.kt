/*
 * Observes a request whose reply wraps a data list, showing loading on subscribe and hiding it on
 * completion or error. The list goes to onSuccess; failures become toasts and BaseView error
 * calls. Token failures clear account data and open login as a fresh task.
 */
package com.ralritia.mvplibrary.rx

import android.app.Activity
import android.content.Intent

import com.google.gson.Gson
import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.provider.rx.RxErrorHandle
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.mvplibrary.presenter.view.BaseView
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import retrofit2.HttpException

open class DefaultListObserver<T>(
    var context: Activity,
    val lifecycleProvider: LifecycleProvider<*>,
    val view: BaseView?,
    private val onSuccess: (ArrayList<T>) -> Unit
) : Observer<BaseResp<DataListRes<T>>> {
    override fun onComplete() {
        view?.dismissLoading()
    }

    override fun onSubscribe(d: Disposable) {
        view?.showLoading()
    }

    override fun onNext(t: BaseResp<DataListRes<T>>) {
        // Success needs a non-null data wrapper; a null list inside it skips onSuccess without
        // showing any error.
        if (t.status == ServiceCodeEnum.CODE_SUCCESS && t.data != null) {
            t.data?.list?.let {
                onSuccess(it)
            }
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
            // The error body is read once and reused below; the !! throws if the response has
            // none.
            val s = e.response().errorBody()!!.string()
            try {
                // No HTTP code is handled apart here: every error body is parsed as EmptyResp.
                val resp = Gson().fromJson(s, EmptyResp::class.java)
                if (resp.status == ServiceCodeEnum.CODE_ACCESS_TOKEN_EXPIRED ||
                        resp.status == ServiceCodeEnum.CODE_ACCESS_TOKEN_VALIDATE_ERROR ||
                        resp.status == ServiceCodeEnum.CODE_ACCESS_REFRESH_TOKEN_VALIDATE_ERROR) {
                    // Token failures open login, but the toast and view hooks still run.
                    jumpToLoginActivity()
                }
                ToastUtils.show("" + resp.message)
                view?.onError(resp.message)
                // The view gets the HTTP code, not the parsed status.
                view?.onErrorMessage(e.response().code(), resp.message)
            } catch (exception: Exception) {
                // A body that cannot be parsed is shown raw in the toast.
                ToastUtils.show("服务器异常：\n原因：" + s)
                view?.onError(s)
            }
        } else {
            // RxErrorHandle is built twice, once for the toast text and once for the view.
            ToastUtils.show("服务器错误：\n原因：" + RxErrorHandle(e).error())
            view?.onError(RxErrorHandle(e).error())
        }
    }

    /**
     * 跳转到登录
     */
    private fun jumpToLoginActivity() {
        val c = Class.forName("com.ralritia.tcyh.user.activity.UserLoginActivity")
        val intent = Intent(context, c)
        // Both flags together clear the back stack, so login opens as the only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        UserInfoHelper.clearAccountInfo(context)
        TokenHelper.clearAuthorization(context)
        context.startActivity(intent)
    }
}
