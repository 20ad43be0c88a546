/*
 * Rx observer for calls that return BaseResp. It shows the view's loading indicator on subscribe
 * and hides it on completion or error. Each response is routed by its status code to onSuccess or
 * to one of the overridable hooks. HTTP failures are parsed as EmptyResp, and the three
 * token-related codes also clear the stored authorization and restart at the login screen. Bodies
 * that can't be parsed, and other failures, get their message from RxErrorHandle.
 */
package com.ralritia.mvplibrary.rx

import android.app.Activity
import android.content.Intent

import com.google.gson.Gson
import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.provider.rx.RxErrorHandle
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.mvplibrary.presenter.view.BaseView
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import retrofit2.HttpException

/**
 * Subclasses override onErrorMessage, unWechatUnBind and onDataNull to change how non-success
 * responses are handled.
 */
open class WechatLoginObserver<T>(
        var context: Activity, val lifecycleProvider: LifecycleProvider<*>,
        val view: BaseView?, private val onSuccess: (T) -> Unit) : Observer<BaseResp<T>> {

    override fun onComplete() {
        view?.dismissLoading()
    }

    override fun onSubscribe(d: Disposable) {
        view?.showLoading()
    }

    /**
     * Status 0 with non-null data calls onSuccess, and status 0 with null data calls onDataNull,
     * so onSuccess never receives null. Status 603 calls unWechatUnBind, and every other status
     * passes the server message to onErrorMessage.
     */
    override fun onNext(t: BaseResp<T>) {
        when (t.status) {
            0 -> {
                if (t.data != null) {
                    onSuccess.invoke(t.data!!)
                } else {
                    onDataNull()
                }
            }
            603 -> {
                unWechatUnBind()
            }
            else -> {
                onErrorMessage(t.message)
            }
        }
    }

    /**
     * Loading is dismissed here as well because Rx does not call onComplete after onError.
     */
    override fun onError(e: Throwable) {
        view?.dismissLoading()
        if (e is HttpException) {
            // A missing response or body leaves errormessage null, and Gson then returns null
            // instead of throwing.
            val errormessage: String? = e.response()?.errorBody()?.string()
            // Malformed JSON is swallowed, so the generic RxErrorHandle path below produces the
            // message.
            val baseResp: EmptyResp? = try {
                Gson().fromJson<EmptyResp>(errormessage, EmptyResp::class.java)//拿到服务器返回的数据
            } catch (ex: Exception) {
                null
            }
            if (baseResp != null) {
                // Only these three codes force a logout; any other status just reports
                // baseResp.message.
                when (baseResp.status) {
                    ServiceCodeEnum.CODE_ACCESS_TOKEN_EXPIRED, ServiceCodeEnum.CODE_ACCESS_TOKEN_VALIDATE_ERROR,
                    ServiceCodeEnum.CODE_ACCESS_REFRESH_TOKEN_VALIDATE_ERROR -> jumpToLoginActivity()
                }
                view?.onError(baseResp.message)
                // Returning here keeps the server message from being replaced by the generic one.
                return
            }
        }
        view?.onError(RxErrorHandle(e).error())
    }

    /**
     * The token is cleared before login starts, and CLEAR_TASK with NEW_TASK replaces the whole
     * back stack.
     */
    private fun jumpToLoginActivity() {
        val targetClass: Class<*> = Class.forName("com.ralritia.tcyh.user.activity.UserLoginActivity")
        val intent = Intent(context, targetClass)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        TokenHelper.clearAuthorization(context)
        context.startActivity(intent)
    }

    /**
     * 返回数据错误
     */
    open fun onErrorMessage(errorMessage: String) {
        // Default for any status other than 0 and 603: show the server message as a toast.
        ToastUtils.show(errorMessage)

    }

    /**
     * 解绑微信
     */
    open fun unWechatUnBind() {


    }

    /**
     * 返回数据为空
     */
    open fun onDataNull() {

    }


}
