package com.ralritia.mvplibrary.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralritia.basemodule.widgets.dialog.ProgressLoadingDialog
import org.greenrobot.eventbus.EventBus

/**
 *Description: Fragment基类
 * Inflates setContentLayout(); once the activity is created it makes the loading dialog and
 * calls initView, so subclasses can reach their views there.
 */
abstract class BaseFragment : PermissionFragment() {

    protected var mProgressLoadingDialog: ProgressLoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setContentLayout(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mProgressLoadingDialog = ProgressLoadingDialog.create(requireContext())
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mProgressLoadingDialog?.destroy()
        if (mActionList.isNotEmpty()) {
            EventBus.getDefault().unregister(this)
        }
    }

    private val mActionList = ArrayList<String>()

    /**
     * As BaseActivity.addAction: the fragment takes the action's events from EventBus until it is
     * destroyed.
     */
    fun addAction(action: String) {
        if (!mActionList.contains(action)) {
            mActionList.add(action)
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    abstract fun setContentLayout(): Int

    abstract fun initView()
}
