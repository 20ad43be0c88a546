/*
 * Activity base that also acts as a BaseView, so observers can drive its loading dialog.
 * Subclasses return false from isShowLoading to suppress the dialog, and onError does nothing
 * unless overridden.
 */
package com.ralritia.mvplibrary.ui.activity

import com.ralritia.basemodule.provider.rx.BaseException
import com.ralritia.mvplibrary.presenter.view.BaseView

abstract class BaseAppCompatActivity : BaseActivity(),BaseView {

    override fun showLoading() {

        if (isShowLoading()) {
            mProgressLoadingDialog?.let {
                if (!it.isShowing) {
                    it.showLoading()
                }
            }
        }
    }


    override fun dismissLoading() {
        mProgressLoadingDialog?.let {
            if (it.isShowing) {
                it.dismissLoading()
            }
        }
    }


    override fun onError(throwable: BaseException) {

    }

    open fun isShowLoading() = true
}
