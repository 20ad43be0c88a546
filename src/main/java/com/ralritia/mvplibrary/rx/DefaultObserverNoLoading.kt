/*
 * Routes BaseResp envelopes like DefaultObserver but never shows a loading indicator and has no
 * login-failure dialog. A success with data goes to onSuccess, a success without data goes to
 * onDataNull, and every other status goes to onOtherCode and then onErrorMessage. Errors only
 * produce toasts: HTTP error bodies are parsed as EmptyResp, and token statuses clear credentials
 * and open login. The view is not told about errors, and any Activity can serve as context.
 */
package com.ralritia.mvplibrary.rx

import android.app.Activity
import android.content.Intent

import com.google.gson.Gson
import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.SystemUtils
import com.ralritia.mvplibrary.presenter.view.BaseView
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import retrofit2.HttpException

/**
 * 此Observer不带Loading
 */
public open class DefaultObserverNoLoading<T>(var context: Activity, val lifecycleProvider: LifecycleProvider<*>, val view: BaseView?, private val onSuccess: (data: T) -> Unit) : Observer<BaseResp<T>> {
    /**
     * No loading indicator is shown on subscribe.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResp<T>) {
        // A login-failure status has no special case here and falls into the generic error branch.
        if (t.status == ServiceCodeEnum.CODE_SUCCESS) {
            if (t.data != null)
                onSuccess(t.data!!)
            else onDataNull()
        } else {
            // onOtherCode sees the code and data before onErrorMessage shows the toast.
            onOtherCode(t.status, t.data)
            onErrorMessage(t.status, t.message)
        }
    }

    override fun onError(e: Throwable) {
        if (e is HttpException) { // RetroFit Error
            // The error body is read once as a string before parsing.
            val responseBody = e.response().errorBody()!!.string()
            try {
                val response = Gson().fromJson(responseBody, EmptyResp::class.java)
                // A token-related status clears stored account data and authorization and opens
                // login; the message is toasted either way.
                if (response.status == ServiceCodeEnum.CODE_ACCESS_TOKEN_EXPIRED || response.status == ServiceCodeEnum.CODE_ACCESS_TOKEN_VALIDATE_ERROR || response.status == ServiceCodeEnum.CODE_ACCESS_REFRESH_TOKEN_VALIDATE_ERROR) {
                    jumpToLoginActivity()
                }
                ToastUtils.show("" + response.message)
            } catch (exception: Exception) {
                ToastUtils.show("网络连接不稳定，请稍后再试")
            }
        } else {
            // Non-HTTP failures get a fixed generic toast instead of the exception message.
            ToastUtils.show("网络连接不稳定，请稍后再试")
        }
    }

    override fun onComplete() {} //加载完成的回调，如关闭加载loading等，在这个方法不建议做

    open fun onDataNull() {
        view?.onDataNull()
    }

    open fun onErrorMessage(errorMessage: String) {
        ToastUtils.show(errorMessage)
        // dismissLoading is still called, so a loader shown elsewhere is hidden when an error
        // message arrives.
        view?.dismissLoading()
    }

    open fun onErrorMessage(code: Int, errorMessage: String) {//服务器返回异常
        ToastUtils.show(errorMessage)
        view?.dismissLoading()
    }

    open fun onOtherCode(code: Int, data: T?) { //自定义处理一些非0码和已经封装处理的码
    }

    // 跳登录页
    private fun jumpToLoginActivity() {
        // The class is looked up by name; NEW_TASK with CLEAR_TASK then makes login the root of a
        // fresh task.
        val cls = Class.forName("com.ralritia.tcyh.user.activity.UserLoginActivity")
        val intent = Intent(context, cls)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        UserInfoHelper.clearAccountInfo(context)
        TokenHelper.clearAuthorization(context)
        context.startActivity(intent)
    }

    // 跳转到异常界面
    private fun jumpToAbnormalActivity() {
        // The current top activity is passed as "accessName" to the activity that is started.
        val cls = Class.forName("com.renbevan.tcjk.ui.abnormal.AbnormalActivity")
        val intent = Intent(context, cls)
        intent.putExtra("accessName", SystemUtils.getTopActivity(context))
        context.startActivity(intent)
    }

}
