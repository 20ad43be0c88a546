/*
 * Does the same work as DefaultObserverNoToast for code running in a Service. There is no view
 * here, so feedback goes through toasts and overridable hooks. onNext sends a success status with
 * data to onSuccess, null data to onDataNull (empty by default), and any other status to
 * onOtherCode and then onErrorMessage, which toasts the message. onError parses HTTP error bodies
 * as EmptyResp, sends token statuses to the login screen, and toasts either the server message or
 * a generic network message.
 */
package com.ralritia.mvplibrary.rx

import android.app.Service
import android.content.Intent

import com.google.gson.Gson
import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.SystemUtils
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import retrofit2.HttpException

/**
 * @description Observer的Service界面的默认实现类
 *
 * @param context Service。
 * @param lifecycleProvider 网络请求管理器。
 * @param onSuccess 请求状态为成功的回调。
 */
open class ServiceObserver<T>(var context: Service, val lifecycleProvider: LifecycleProvider<*>,
                              private val onSuccess: (T) -> Unit) : Observer<BaseResp<T>> {


    /**
     * 非成功状态码回调
     */
    open fun onOtherCode(code: Int, data: T?) {

    }

    /**
     * 空数据回调
     */
    open fun onDataNull() {

    }

    /**
     * 错误数据回调，默认会toast错误数据
     */
    open fun onErrorMessage(errorMessage: String) {
        ToastUtils.show(errorMessage)
    }

    /**
     * This is the default handling for non-success statuses from onNext. The code is ignored and
     * only the message is toasted.
     */
    open fun onErrorMessage(code: Int, errorMessage: String) {
        ToastUtils.show(errorMessage)
    }

    override fun onComplete() {

    }

    /**
     * A Service has no loading UI, and the Disposable is not kept.
     */
    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Nothing is passed on beyond the toast, so a subclass learns of failures only by overriding
     * this method.
     */
    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val errorBody = e.response().errorBody()!!
            val json = errorBody.string()
            val gson = Gson()
            try {
                val emptyResp = gson.fromJson(json, EmptyResp::class.java)
                val status = emptyResp.status
                // As in the activity observer, 903, 905 or 906 clears stored credentials and
                // starts login, and the message is then toasted anyway.
                if(status == ServiceCodeEnum.CODE_ACCESS_TOKEN_EXPIRED
                        || status == ServiceCodeEnum.CODE_ACCESS_TOKEN_VALIDATE_ERROR || status == ServiceCodeEnum.CODE_ACCESS_REFRESH_TOKEN_VALIDATE_ERROR) {
                    jumpToLoginActivity()
                }
                ToastUtils.show("" + emptyResp.message)
            } catch (ex: Exception) {
                ToastUtils.show("网络连接不稳定，请稍后再试")
            }
        } else {
            ToastUtils.show("网络连接不稳定，请稍后再试")
        }
    }

    /**
     * Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK. Here it also
     * pairs with CLEAR_TASK so the login screen replaces any existing task.
     */
    private fun jumpToLoginActivity() {
        val cls = Class.forName("com.ralritia.tcyh.user.activity.UserLoginActivity")
        var intent = Intent(context, cls)
        // 清空任务栈中所有的activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        UserInfoHelper.clearAccountInfo(context)
        TokenHelper.clearAuthorization(context)
        context.startActivity(intent)
    }

    private fun jumpToAbnormalActivity() {
        val cls = Class.forName("com.renbevan.tcjk.ui.abnormal.AbnormalActivity")
        var intent = Intent(context, cls)
        intent.putExtra("accessName", SystemUtils.getTopActivity(context))
        context.startActivity(intent)
    }

    /**
     * Status 0 with non-null data is the only path to onSuccess. For example, status 0 with null
     * data calls onDataNull, which does nothing unless it is overridden.
     */
    override fun onNext(t: BaseResp<T>) {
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

}
