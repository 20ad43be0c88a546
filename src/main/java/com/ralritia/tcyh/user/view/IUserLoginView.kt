/*
 * Login screen callbacks a presenter fires on success, password reset, SMS-code mode and failure;
 * each has an empty default body, and the BaseView overrides only call through to the parent
 * defaults.
 */
package com.ralritia.tcyh.user.view

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.mvplibrary.presenter.view.BaseView

interface IUserLoginView : BaseView {

    fun loginSuccess(userInfo: PeopleInfoEntity) {}
    fun forgetPassword(type:String?){}
    fun updateViewForSMSCode() {}

    /**
     * A caller that passes no errorType reports 0.
     */
    fun loginFail(errorType:Int = 0){}

    override fun onDataNull() {
        super.onDataNull()
    }

    override fun onError(errorMessage: String) {
        super.onError(errorMessage)
    }

    override fun onErrorMessage(errorCode: Int, errorMessage: String) {
        super.onErrorMessage(errorCode, errorMessage)
    }
}
