package com.ralritia.mvplibrary.presenter

import com.ralritia.mvplibrary.presenter.view.BaseView
import com.trello.rxlifecycle2.LifecycleProvider

/**
 * Both fields are lateinit and throw if read before they are assigned.
 */
open class BasePresenter<T : BaseView> {
    lateinit var lifecycleProvider: LifecycleProvider<*>

    /**
     * Nothing in this class sets this field.
     */
    lateinit var mRootView: T

    /**
     * Getter-form access to the two fields, as some presenters read them.
     */
    @JvmName("lifecycleProviderOf")
    fun getLifecycleProvider(): LifecycleProvider<*> = lifecycleProvider

    @JvmName("rootViewOf")
    fun getMRootView(): T = mRootView

}
