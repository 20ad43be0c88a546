/*
 * Screen callbacks the observers drive: showing and hiding loading, plus error hooks. Only the
 * loading pair and onError(BaseException) must be implemented.
 */
package com.ralritia.mvplibrary.presenter.view

import com.ralritia.basemodule.provider.rx.BaseException

interface BaseView {

    fun showLoading()

    fun dismissLoading()

    /**
     * 返回错误后的代码流程
     */
    fun onError(errorMessage: String) {

    }

    /**返回错误后的代码流程*/
    fun onErrorMessage(code: Int, errorMessage: String) {

    }

    /**返回错误后的代码流程*/
    fun onError(throwable: BaseException)

    /**返回值为空，请另该方法重载*/
    fun onDataNull() {

    }

}
