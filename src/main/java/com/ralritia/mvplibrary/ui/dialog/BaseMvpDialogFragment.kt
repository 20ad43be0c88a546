/*
 * Base for MVP dialog fragments: onCreate calls the subclass's initPresenter, which must assign
 * mPresenter, so the presenter exists for every later callback. The loading and BaseException
 * callbacks do nothing, and the other error and empty-data callbacks pass on to the BaseView
 * defaults.
 */
package com.ralritia.mvplibrary.ui.dialog

import android.os.Bundle

import com.ralritia.basemodule.provider.rx.BaseException
import com.ralritia.mvplibrary.presenter.BasePresenter
import com.ralritia.mvplibrary.presenter.view.BaseView
import com.trello.rxlifecycle2.components.support.RxDialogFragment

/**
 *Description: MVP DialogFragment基类
 */
abstract class BaseMvpDialogFragment<T : BasePresenter<*>> : RxDialogFragment(), BaseView {
    lateinit var mPresenter: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate; reading mPresenter before initPresenter assigns it
        // throws UninitializedPropertyAccessException.
        initPresenter()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     *异常处理
     */
    override fun onError(throwable: BaseException) {

    }

    override fun onDataNull() {
        super.onDataNull()
    }

    override fun onErrorMessage(errorCode: Int, errorMessage: String) {
        super.onErrorMessage(errorCode, errorMessage)
    }

    override fun onError(errorMessage: String) {
        super.onError(errorMessage)
    }

    abstract fun initPresenter()
}
