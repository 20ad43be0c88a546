/*
 * Drives the login screen. One call either logs in or prepares code entry, depending on
 * request.type, and another submits a forgotten-password request. Results and error codes are
 * translated into view callbacks.
 */
package com.ralritia.tcyh.user.presenter

import android.app.Activity
import com.ralritia.basemodule.basedata.LoginResponse
import com.ralritia.mvplibrary.presenter.BaseActivityPresenter
import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.provider.data.request.CheckCaptchaReq
import com.ralritia.provider.data.request.ForgetPasswordReq
import com.ralritia.provider.service.UserServiceImpl
import com.ralritia.tcyh.user.view.IUserLoginView

class UserLoginPresenter(activity: BaseActivity) : BaseActivityPresenter<IUserLoginView>(activity) {

    private val userService: UserServiceImpl by lazy { UserServiceImpl() }

    fun loginOrSendSMS(request: CheckCaptchaReq) {
        submit(userService.loginOrSendSMS(request), object : DefaultObserver<LoginResponse>(mContext as PermissionActivity, lifecycleProvider, mRootView, {
            // Type "3" only updates the view for code entry. Any other type is treated as a login:
            // the response's metaData receives the top-level id and token before being handed to
            // the view. A null metaData produces no callback.
            if (request.type == "3") {
                mRootView.updateViewForSMSCode()
            } else {
                val userData = it.metaData
                if (userData != null) {
                    userData.id = it.id
                    userData.token = it.token
                    mRootView.loginSuccess(userData)
                }
            }
        }) {
            override fun onErrorMessage(code: Int, errorMessage: String) {
                // Default error handling runs first; the mapping below applies only to requests
                // whose type is not "3". Code -1 with that exact message gives loginFail(1), code
                // 602 gives loginFail(2), and anything else gives loginFail().
                super.onErrorMessage(code, errorMessage)
                if (!request.type.equals("3")) {
                    if (code == -1 && errorMessage == "验证码错误") {
                        mRootView.loginFail(1)
                    } else if (code == 602) {
                        mRootView.loginFail(2)
                    }
                    else {
                        mRootView.loginFail()
                    }
                }
            }
        })
    }

    /**
     * 忘记密码
     */
    fun forgetPassword(request: ForgetPasswordReq) {
        submit(userService.forgetPassword(request), DefaultEmptyObserver(mContext as Activity, lifecycleProvider, mRootView, {
            // The success callback receives nothing from the response, so the view gets validType
            // from the original request.
            mRootView.forgetPassword(request.validType)
        }))
    }

}
