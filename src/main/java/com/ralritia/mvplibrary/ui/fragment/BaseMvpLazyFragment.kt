/*
 * MVP base on the lazy fragment. The presenter and the error, empty and loading views are lateinit
 * and are never assigned here, so subclasses must set them before use. The loading callbacks do
 * nothing.
 */
package com.ralritia.mvplibrary.ui.fragment

import android.view.View

import com.ralritia.basemodule.provider.rx.BaseException
import com.ralritia.mvplibrary.presenter.BasePresenter
import com.ralritia.mvplibrary.presenter.view.BaseView

/**
 *Description: MVP 基类
 */
abstract class BaseMvpLazyFragment<T : BasePresenter<*>> : BaseLazyFragment(), BaseView {
    lateinit var mPresenter: T
    lateinit var mErrorView: View
    lateinit var mEmptyView: View
    lateinit var mLoadingView: View

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onError(throwable: BaseException) {
    }

}
