/*
 * Callbacks for a user-information step screen: detail and refresh are optional, while getPre and
 * nextStep have no default body, so every implementer must write them.
 */
package com.ralritia.tcyh.user.view

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.mvplibrary.presenter.view.BaseView

interface IUserInformationStepView : BaseView {
    /**
     * 获取用户信息
     */
    fun detail(userInfo: PeopleInfoEntity?) {}

    /**
     * 刷新
     */
    fun refresh(result: Boolean?) {}

    fun getPre(data:String)

    fun nextStep()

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
