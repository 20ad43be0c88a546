/*
 * Inflates the subclass layout and drives a lazy-load hook: loadData runs once after the activity
 * is created and again each time the visible hint turns true, as when a pager shows the page. The
 * base never checks its flags before calling loadData, so subclasses use mIsPrepared, mIsVisible
 * and mIsFirstLoadData to skip repeated or early loads. It also owns a progress dialog, created in
 * onActivityCreated and destroyed in onDestroy.
 */
package com.ralritia.mvplibrary.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralritia.basemodule.widgets.dialog.ProgressLoadingDialog

/**
 *Description: Fragment基类 懒加载
 */
abstract class BaseLazyFragment : PermissionFragment() {

    protected var mIsVisible: Boolean = false

    protected var mProgressLoadingDialog: ProgressLoadingDialog? = null

    protected var mIsPrepared: Boolean = false

    protected var mIsFirstLoadData = true

    protected var mnflater: LayoutInflater? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the root view's XML layout parameters are not applied.
        return inflater.inflate(setContentLayout(), null, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can arrive before onActivityCreated, so loadData may run while
        // mIsPrepared is still false.
        if (userVisibleHint) {
            mIsVisible = true
            onVisible()
        } else {
            mIsVisible = false
            onInvisible()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mProgressLoadingDialog = ProgressLoadingDialog.create(context!!)
        mIsPrepared = true
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mProgressLoadingDialog?.destroy()
    }

    open fun onVisible() {
        loadData()
    }

    open fun onInvisible() {}

    open fun loadData() {}

    open fun isFullScreen(): Boolean {
        return false
    }

    abstract fun setContentLayout(): Int
}
