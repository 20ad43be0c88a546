/*
 * MVP base on the first-resume lazy fragment. It shows and hides the inherited progress dialog for
 * the presenter's loading callbacks unless isShowLoading is overridden to return false.
 */
package com.ralritia.mvplibrary.ui.fragment

import com.ralritia.basemodule.provider.rx.BaseException
import com.ralritia.mvplibrary.presenter.BasePresenter
import com.ralritia.mvplibrary.presenter.view.BaseView

/**
 *Description: MVP基类 懒加载 只在 onResume 第一次时触发
 */
abstract class BaseMvpLazyFragment2<T : BasePresenter<*>> : BaseLazyFragment2(), BaseView {
    lateinit var mPresenter: T

    override fun showLoading() {
        if (isShowLoading()) {
            // This throws if mProgressLoadingDialog is still null, and a dialog that is already
            // showing is not shown again.
            if (!mProgressLoadingDialog!!.isShowing) {
                mProgressLoadingDialog?.showLoading()
            }
        }
    }

    override fun dismissLoading() {
        if (mProgressLoadingDialog!!.isShowing) {
            mProgressLoadingDialog?.dismissLoading()
        }
    }

    open fun isShowLoading() = true

    override fun onError(throwable: BaseException) {
    }

}
