/*
 * Sends identity-recognition and profile-update requests through HealthyRepository and reports the
 * outcome to the attached IProfitView. Each request is submitted with an observer bound to
 * lifecycleProvider and mRootView.
 */
package com.ralritia.tcyh.mine.presenter

import android.app.Activity

import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.presenter.BaseActivityPresenter
import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.provider.data.AuthParam
import com.ralritia.provider.data.response.UserIdenAuthenInfo

/**
 *   desc   : 收益presenter
 */
class ProfitPresenter(activity: BaseActivity) : BaseActivityPresenter<IProfitView>(activity) {
    /**
     * Created on first use and then reused for every request from this presenter.
     */
    private val healthyServiceImpl: HealthyRepository by lazy { HealthyRepository() }

    fun auth(authParam: AuthParam) {
        // mContext is cast to PermissionActivity, so a context of any other type throws
        // ClassCastException here.
        healthyServiceImpl.auth(authParam).submit(
            DefaultObserver(
                mContext as PermissionActivity,
                lifecycleProvider,
                mRootView,
                onSuccess = { mRootView.authentication(it) }))
    }

    fun updateAuth(userIdenAuthenInfo: UserIdenAuthenInfo?) {
        // A null argument sends no request and triggers no callback.
        userIdenAuthenInfo?.let {
            // The empty-response observer carries no data, so success only notifies the view
            // through success().
            healthyServiceImpl.updateAuth(it).submit(
                DefaultEmptyObserver(
                    mContext as Activity,
                    lifecycleProvider,
                    mRootView,
                    onSuccess = { mRootView.success() }))
        }
    }

}
