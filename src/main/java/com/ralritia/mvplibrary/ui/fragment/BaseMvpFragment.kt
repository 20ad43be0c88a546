/*
 * MVP base fragment. The presenter is created and given this fragment as its lifecycle provider
 * before the superclass's onActivityCreated runs, and the loading callbacks show and hide the
 * inherited progress dialog.
 */
package com.ralritia.mvplibrary.ui.fragment

import android.os.Bundle

import com.ralritia.basemodule.provider.rx.BaseException
import com.ralritia.mvplibrary.presenter.BasePresenter
import com.ralritia.mvplibrary.presenter.view.BaseView

/**
 *Description: MVP 基类
 */
abstract class BaseMvpFragment<T : BasePresenter<*>> : BaseFragment(), BaseView {
    lateinit var mPresenter: T

    abstract override fun initView()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        initPresenter()
        mPresenter.lifecycleProvider = this
        super.onActivityCreated(savedInstanceState)
    }

    override fun showLoading() {
        if (isShowLoading()) {
            // mProgressLoadingDialog must be set by now or the !! throws. The isShowing check
            // stops a second show, and isShowLoading lets subclasses turn this off.
            if (!mProgressLoadingDialog!!.isShowing) {
                mProgressLoadingDialog?.showLoading()
            }
        }
    }

    override fun dismissLoading() {
        // Unlike showLoading, this ignores isShowLoading and dismisses whatever dialog is showing.
        if (mProgressLoadingDialog!!.isShowing) {
            mProgressLoadingDialog?.dismissLoading()
        }
    }

    open fun isShowLoading() = true

    override fun onError(throwable: BaseException) {
    }


    abstract fun initPresenter()
}
