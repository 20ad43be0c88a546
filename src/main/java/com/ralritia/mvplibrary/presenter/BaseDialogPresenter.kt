/*
 * Presenter base for dialog fragments: takes the host activity, so the fragment must be attached,
 * and uses the fragment as lifecycle provider.
 */
package com.ralritia.mvplibrary.presenter

import android.app.Activity

import com.ralritia.mvplibrary.presenter.view.BaseView
import com.trello.rxlifecycle2.components.support.RxDialogFragment

open class BaseDialogPresenter<T : BaseView>(fragment: RxDialogFragment) : BasePresenter<T>() {
    //全局的context
    val mContext: Activity = fragment.requireActivity()

    init {
        lifecycleProvider = fragment

    }

}
