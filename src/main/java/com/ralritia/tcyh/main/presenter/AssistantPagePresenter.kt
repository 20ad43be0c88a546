/*
 * Loads assistant details from a lazily created HealthyRepository and hands them to the view.
 * assistantDetail submits the repository request with a DefaultObserver tied to the presenter's
 * lifecycle provider and root view, which receives the entity on success.
 */
package com.ralritia.tcyh.main.presenter

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.mvplibrary.presenter.BaseActivityPresenter
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.tcyh.main.view.IMessageView
import com.ralritia.tcyh.mine.presenter.HealthyRepository

class AssistantPagePresenter(activity: BaseActivity) : BaseActivityPresenter<IMessageView>(activity) {
    /**
     * Built on first access.
     */
    protected val mRespository: HealthyRepository by lazy {
        HealthyRepository()
    }

    fun assistantDetail() {
        // The context must be a PermissionActivity, or the cast throws.
        submit(mRespository.assistantDetail(),
                DefaultObserver<PeopleInfoEntity>(mContext as PermissionActivity,
                        lifecycleProvider, mRootView, onSuccess = {
                    mRootView.getAssistantInfo(it)
                }))
    }
}
