/*
 * Presenter base for activity screens: keeps the activity as the context and sets it as the
 * lifecycle provider on construction.
 */
package com.ralritia.mvplibrary.presenter

import com.ralritia.mvplibrary.presenter.view.BaseView
import com.ralritia.mvplibrary.ui.activity.BaseActivity

open class BaseActivityPresenter<T : BaseView>(activity: BaseActivity) : BasePresenter<T>() {
    //全局的context
    val mContext = activity

    @JvmName("contextOf")
    fun getMContext(): BaseActivity = mContext

    init {
        lifecycleProvider = activity

    }

}
