/*
 * Presenter base for fragments: casts the host activity to PermissionActivity, failing unless
 * attached to one, and uses the fragment as lifecycle provider.
 */
package com.ralritia.mvplibrary.presenter

import com.ralritia.mvplibrary.presenter.view.BaseView
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.mvplibrary.ui.fragment.BaseFragment

open class BaseFragmentPresenter<T : BaseView>(fragment: BaseFragment) : BasePresenter<T>() {
    //全局的context
    val mContext = fragment.activity as PermissionActivity

    init {
        lifecycleProvider = fragment

    }

}
