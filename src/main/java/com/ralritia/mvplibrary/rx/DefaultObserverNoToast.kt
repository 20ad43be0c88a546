/*
 * Turns RxJava notifications for a server response wrapped in BaseResp into calls on an optional
 * BaseView and on overridable hooks. onSubscribe shows loading, and onNext and onError each
 * dismiss it. A success status with non-null data goes to the onSuccess lambda, null data goes to
 * onDataNull, and any other status goes to onOtherCode and then onErrorMessage(code, message). For
 * HTTP errors the body is parsed as EmptyResp; the token statuses clear stored account and
 * authorization data and restart at the login screen, and the message is toasted and passed to the
 * view.
 */
package com.ralritia.mvplibrary.rx

import android.app.Activity
import android.content.Intent

import com.google.gson.Gson
import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.provider.rx.RxErrorHandle
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.SystemUtils
import com.ralritia.mvplibrary.presenter.view.BaseView
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import retrofit2.HttpException

/**
 * @description Observer的默认实现类
 *
 * @param context Activity。
 * @param lifecycleProvider 网络请求管理器。
 * @param view View接口类，用来显示加载进度和一些反馈接口。
 * @param onSuccess 请求状态为成功的回调。
 */
open class DefaultObserverNoToast<T>(var context: Activity, val lifecycleProvider: LifecycleProvider<*>,
                               val view: BaseView?, private val onSuccess: (T) -> Unit) : Observer<BaseResp<T>> {


    /**
     * For an HttpException the error body is read as a string and parsed. If parsing throws, a
     * generic toast is shown and the raw JSON string goes to the view instead. Other throwables
     * are turned into text by RxErrorHandle.
     */
    override fun onError(e: Throwable) {
        view?.dismissLoading()
        if (e is HttpException) {
            val errorBody = e.response().errorBody()!!
            val json = errorBody.string()
            val gson = Gson()
            try {
                val emptyResp = gson.fromJson(json, EmptyResp::class.java)
                val status = emptyResp.status
                // Statuses 903, 905 and 906 (the token constants in ServiceCodeEnum) send the user
                // to login first; the message is still toasted and passed to the view afterwards.
                if(status == ServiceCodeEnum.CODE_ACCESS_TOKEN_EXPIRED
                        || status == ServiceCodeEnum.CODE_ACCESS_TOKEN_VALIDATE_ERROR || status == ServiceCodeEnum.CODE_ACCESS_REFRESH_TOKEN_VALIDATE_ERROR) {
                    jumpToLoginActivity()
                }
                // Joining with an empty string turns a null message into the text "null" rather
                // than passing null to the toast.
                ToastUtils.show("" + emptyResp.message)
                view?.onError(emptyResp.message)
            } catch (ex: Exception) {
                ToastUtils.show("网络连接不稳定，请稍后再试")
                view?.onError(json)
            }
        } else {
            ToastUtils.show("网络连接不稳定，请稍后再试")
            view?.onError(RxErrorHandle(e).error())
        }
    }

    /**
     * The login screen class is loaded by name at run time, so Class.forName throws
     * ClassNotFoundException if that class is not in the app. Stored account info and
     * authorization are cleared before the activity starts.
     */
    private fun jumpToLoginActivity() {
        val cls = Class.forName("com.ralritia.tcyh.user.activity.UserLoginActivity")
        var intent = Intent(context, cls)
        // 清空任务栈中所有的activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // CLEAR_TASK takes effect only together with NEW_TASK, so both flags are needed to drop
        // the existing back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        UserInfoHelper.clearAccountInfo(context)
        TokenHelper.clearAuthorization(context)
        context.startActivity(intent)
    }

    /**
     * Opens the abnormal screen and passes the name of the current top activity under the extra
     * key accessName.
     */
    private fun jumpToAbnormalActivity() {
        val cls = Class.forName("com.renbevan.tcjk.ui.abnormal.AbnormalActivity")
        var intent = Intent(context, cls)
        intent.putExtra("accessName", SystemUtils.getTopActivity(context))
        context.startActivity(intent)
    }

    override fun onNext(t: BaseResp<T>) {
        view?.dismissLoading()
        // Data reaches onSuccess only when the status equals CODE_SUCCESS (0) and the data is
        // non-null. For example, status 0 with null data calls onDataNull, and status 609 calls
        // onOtherCode and then onErrorMessage with 609 and the message.
        if (t.status == ServiceCodeEnum.CODE_SUCCESS) {
            if (t.data != null) {
                onSuccess(t.data!!)
            } else {
                onDataNull()
            }
        } else {
            onOtherCode(t.status, t.data)
            onErrorMessage(t.status, t.message)
        }
    }

    /**
     * 非成功状态码回调
     */
    open fun onOtherCode(code: Int, data: T?) {

    }

    /**
     * 空数据回调
     */
    open fun onDataNull() {
        view?.onDataNull()
    }

    /**
     * 错误数据回调，交给view处理，不toast
     */
    open fun onErrorMessage(errorMessage: String) {
        view?.dismissLoading()
        view?.onError(errorMessage)
    }

    /**
     * Reached from onNext for non-success statuses; it hands both the code and the message to the
     * view.
     */
    open fun onErrorMessage(code: Int, errorMessage: String) {
        view?.onErrorMessage(code, errorMessage)
        view?.dismissLoading()
    }

    override fun onComplete() {

    }

    /**
     * Loading is shown once per subscription; the matching dismiss comes from onNext or onError.
     */
    override fun onSubscribe(d: Disposable) {
        view?.showLoading()
    }

}
