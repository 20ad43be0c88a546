/*
 * Base activity for screens driven by a presenter. The subclass creates mPresenter in
 * initPresenter, onCreate links it to the activity before the base setup runs, and the loading
 * callbacks toggle the inherited progress dialog.
 */
package com.ralritia.mvplibrary.ui.activity

import android.os.Bundle

import com.ralritia.basemodule.provider.rx.BaseException
import com.ralritia.mvplibrary.presenter.BasePresenter
import com.ralritia.mvplibrary.presenter.view.BaseView

/**
 *
 * @ClassName:      BaseMvpActivity
 * @Description:     Presenter基类Activity
 */
abstract class BaseMvpActivity<T : BasePresenter<*>> : BaseActivity(), BaseView {
    /**
     * Presenter
     */
    lateinit var mPresenter: T

    /**
     * onCreate
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // initPresenter must assign mPresenter, or the next line throws
        // UninitializedPropertyAccessException.
        initPresenter()
        mPresenter.lifecycleProvider = this
        super.onCreate(savedInstanceState)
    }

    /**
     * 初始化presenter
     */
    abstract fun initPresenter()

    /**
     * 加载loading
     */
    override fun showLoading() {
        // Nothing is shown when isShowLoading is overridden to return false, when the dialog is
        // null (the comparison then yields null rather than false), or when the dialog is already
        // showing.
        if (isShowLoading()) {
            if (mProgressLoadingDialog?.isShowing == false) {
                mProgressLoadingDialog?.showLoading()
            }
        }

    }


    /**
     * BaseView的异常处理，抓取后交给子类
     * @param throwable BaseException
     */
    override fun onError(throwable: BaseException) {
        //BaseView的异常处理，抓取后交给子类
    }

    /**
     * 关闭loading
     */
    override fun dismissLoading() {
        if (mProgressLoadingDialog?.isShowing == true) {
            mProgressLoadingDialog?.dismissLoading()
        }
    }

    /**
     * 是否显示Loading
     */
    open fun isShowLoading(): Boolean{
        return true
    }

}
