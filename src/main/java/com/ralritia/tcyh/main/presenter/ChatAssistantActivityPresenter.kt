/*
 * Presenter for a chat assistant screen. It sends call and callback requests and fetches assistant
 * details through a repository that is created lazily. Each request is submitted with an observer
 * built from an Activity, the presenter's lifecycle provider and the root view. Only the details
 * request passes its result on, to the view's getAssistantInfo.
 */
package com.ralritia.tcyh.main.presenter

import android.app.Activity
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.presenter.BaseActivityPresenter
import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.provider.service.OrderServiceImpl
import com.ralritia.tcyh.main.view.IMessageView
import com.ralritia.tcyh.mine.presenter.HealthyRepository
import com.ralritia.tcyh.push.JPushCallReq
import com.ralritia.tcyh.push.JPushCallbackReq

class ChatAssistantActivityPresenter(activity: BaseActivity) :
    BaseActivityPresenter<IMessageView>(activity) {
    /**
     * Created on the first request and then shared by jpushCall, jpushCallback and
     * assistantDetail.
     */
    protected val mRespository: HealthyRepository by lazy { HealthyRepository() }
    private val orderService: OrderServiceImpl by lazy {
        OrderServiceImpl()
    }

    /**
     * The observer's completion block is empty, so this call does not update the view. The
     * Activity comes from the caller, not from getMContext().
     */
    fun jpushCall(activity: Activity, req: JPushCallReq) {
        mRespository.jpushCall(
            req
        )
            .submit(
                DefaultEmptyObserver(
                    activity,
                    this.getLifecycleProvider(),
                    getMRootView()
                ) {

                })
    }

    /**
     * Works the same way as jpushCall: the caller's Activity builds the observer, and the
     * completion block does nothing.
     */
    fun jpushCallback(activity: Activity, req: JPushCallbackReq) {
        mRespository.jpushCallback(
            req
        )
            .submit(
                DefaultEmptyObserver(
                    activity,
                    this.getLifecycleProvider(),
                    getMRootView()
                ) {

                })
    }

    /**
     * 助理详细信息
     */
    fun assistantDetail() {
        // getMContext() is cast to PermissionActivity here. If the presenter was built with a
        // different kind of activity, the cast throws ClassCastException before any request is
        // sent.
        mRespository.assistantDetail().submit(
            DefaultObserver(
                getMContext() as PermissionActivity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                getMRootView().getAssistantInfo(it)
            }
        )
    }
}
