/*
 * Turns an RxJava stream of BaseResp envelopes into view callbacks, showing loading on subscribe
 * and dismissing it on each response or error before routing by status code. A success status with
 * data goes to the onSuccess lambda, and a success status with null data goes to onDataNull. A
 * login-failure status opens a dialog in which the trailing phone number can be tapped to dial
 * once CALL_PHONE is granted. Any other code goes first to onOtherCode, then to onErrorMessage.
 * For HTTP errors the body is parsed as EmptyResp, and token-related statuses clear stored account
 * data and authorization before restarting at the login screen.
 */
package com.ralritia.mvplibrary.rx

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.google.gson.Gson
import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.provider.rx.RxErrorHandle
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.Spanny
import com.ralritia.basemodule.utils.SystemUtils
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.presenter.view.BaseView
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import retrofit2.HttpException

/**
 * context must be a PermissionActivity because the login-failure dialog requests CALL_PHONE
 * through it and is shown through its supportFragmentManager.
 */
open class DefaultObserver<T>(var context: PermissionActivity, val lifecycleProvider: LifecycleProvider<*>, val view: BaseView?, private val onSuccess: (data: T) -> Unit) : Observer<BaseResp<T>> {

    override fun onSubscribe(d: Disposable) {
        view?.showLoading()
    }

    override fun onNext(t: BaseResp<T>) {
        // Loading is dismissed here and in onError, not in onComplete, which is empty, so every
        // response clears it before any branch runs.
        view?.dismissLoading()
        if (t.status == ServiceCodeEnum.CODE_SUCCESS) {
            // A success with a null payload goes to onDataNull instead, so onSuccess only ever
            // receives non-null data.
            if (t.data != null)
                onSuccess(t.data!!)
            else onDataNull()
        } else if (t.status == ServiceCodeEnum.CODE_LOGIN_FAIL) {
            val message = t.message
            val spanny = Spanny(message)
            // The customer service phone number follows the "客服电话：" label
            val phone = message.substring(message.indexOf("客服电话：") + 5)
            spanny.findAndSpan(phone, object : Spanny.GetSpan {
                override fun getSpan(): Any? {
                    return object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The dial intent is built and started only inside the permission
                            // callback, so nothing is launched until CALL_PHONE is granted.
                            context.requestPermission(arrayOf(Manifest.permission.CALL_PHONE)) {
                                val intent = Intent(Intent.ACTION_DIAL)
                                val data = Uri.parse("tel:$phone")
                                intent.data = data
                                context.startActivity(intent)
                            }
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // super is not called, so the link takes this color but not the
                            // default underline.
                            ds.color = Color.parseColor("#3d86ff")
                        }
                    }
                }

            })
            val dialog = CommonDialog.newInstance("提示", spanny, false, "我知道了") {}
            dialog.showDialog(context.supportFragmentManager, "")
        } else {
            // onOtherCode runs before onErrorMessage, so a subclass sees the raw code and data
            // before the toast and the view callback.
            onOtherCode(t.status, t.data)
            onErrorMessage(t.status, t.message)
        }
    }

    override fun onError(e: Throwable) {
        view?.dismissLoading()
        if (e is HttpException) { // RetroFit Error
            // The error body is read once as a string, and that same text is passed to the view if
            // it cannot be parsed.
            val responseBody = e.response().errorBody()!!.string()
            try {
                val response = Gson().fromJson(responseBody, EmptyResp::class.java)
                // Any of these three token statuses clears credentials and opens login, but the
                // message is still toasted and forwarded afterwards.
                if (response.status == ServiceCodeEnum.CODE_ACCESS_TOKEN_EXPIRED || response.status == ServiceCodeEnum.CODE_ACCESS_TOKEN_VALIDATE_ERROR || response.status == ServiceCodeEnum.CODE_ACCESS_REFRESH_TOKEN_VALIDATE_ERROR) {
                    jumpToLoginActivity()
                }
                ToastUtils.show("" + response.message)
                view?.onError(response.message)
            } catch (exception: Exception) {
                ToastUtils.show("网络连接不稳定，请稍后再试")
                view?.onError(responseBody)
            }
        } else {
            ToastUtils.show(e.message)
            // Non-HTTP failures toast the raw exception message but give the view the text
            // produced by RxErrorHandle.
            view?.onError(RxErrorHandle(e).error())
        }
    }

    override fun onComplete() {} //加载完成的回调，如关闭加载loading等，在这个方法不建议做

    open fun onDataNull() {
        view?.onDataNull()
    }

    open fun onErrorMessage(errorMessage: String) {
        // Only a message exactly equal to this text skips the toast; it still reaches the view.
        if (errorMessage != "实名认证接失败") {
            ToastUtils.show(errorMessage)
        }
        view?.dismissLoading()
        view?.onError(errorMessage)
    }

    open fun onErrorMessage(code: Int, errorMessage: String) {//服务器返回异常
        if (errorMessage != "实名认证接失败") {
            ToastUtils.show(errorMessage)
        }
        view?.onErrorMessage(code, errorMessage)
        view?.dismissLoading()
    }

    /**
     * Empty by default; override it to react to specific non-success codes before the error
     * message is shown.
     */
    open fun onOtherCode(code: Int, data: T?) { //自定义处理一些非0码和已经封装处理的码
    }

    // 跳登录页
    private fun jumpToLoginActivity() {
        // The login activity is looked up by class name at run time rather than referenced
        // directly.
        val cls = Class.forName("com.ralritia.tcyh.user.activity.UserLoginActivity")
        val intent = Intent(context, cls)
        // CLEAR_TASK together with NEW_TASK empties the current task so that login becomes its
        // root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        UserInfoHelper.clearAccountInfo(context)
        TokenHelper.clearAuthorization(context)
        context.startActivity(intent)
    }

    // 跳转到异常界面
    private fun jumpToAbnormalActivity() {
        // Starts an activity looked up by name and passes it the current top activity as
        // "accessName".
        val cls = Class.forName("com.renbevan.tcjk.ui.abnormal.AbnormalActivity")

        val intent = Intent(context, cls)
        intent.putExtra("accessName", SystemUtils.getTopActivity(context))
        context.startActivity(intent)
    }
}
