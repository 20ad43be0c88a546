/*
 * Connects the message screen's view to the order, home, user and health repositories. Each public
 * method checks its arguments, submits one request with submit, and on success passes the result
 * to mRootView. Accepting an order, finishing it with a patientId, and updating its end time all
 * call getLatestOrder on success, so the view's status is reloaded after each change. The
 * repositories are built lazily on first use and then shared by every call on this presenter. Most
 * calls cast mContext to PermissionActivity or Activity, so the host activity must be of that
 * type.
 */
package com.ralritia.tcyh.main.presenter

import android.app.Activity
import com.ralritia.mvplibrary.presenter.BaseActivityPresenter
import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.provider.data.request.OptionReq
import com.ralritia.provider.service.HomeRepository
import com.ralritia.provider.service.OrderServiceImpl
import com.ralritia.provider.service.UserRepository
import com.ralritia.tcyh.main.view.IMessageView
import com.ralritia.tcyh.mine.presenter.HealthyRepository
import com.ralritia.tcyh.push.JPushCallReq
import com.ralritia.tcyh.push.JPushCallbackReq

class MessageActivityPresenter(activity: BaseActivity) :
    BaseActivityPresenter<IMessageView>(activity) {
    private val homeRepository by lazy { HomeRepository() }
    private val orderService by lazy { OrderServiceImpl() }
    private val userRepository by lazy { UserRepository() }
    protected val mRespository by lazy { HealthyRepository() }
    /**
     * A null or empty patientId returns silently, with no request and no error. refreshStatus is
     * reached only from the success callback.
     */
    fun getLatestOrder(patientId: String?) {
        if (patientId.isNullOrEmpty()) {
            return
        }
        orderService.getLatestOrder(patientId).submit(
            DefaultObserver(mContext as PermissionActivity, lifecycleProvider, mRootView) {
                mRootView.refreshStatus(it)
            })
    }

    fun acceptOrder(
        orderNum: String?,
        medicalCommodityId: String?,
        patientId: String?
    ) {
        // All three ids must be non-empty, but patientId is never sent with the request; it is
        // only used to reload the latest order afterwards. For example, acceptOrder("A1", "M2",
        // "") returns without any request.
        if (orderNum.isNullOrEmpty()) {
            return
        }
        if (medicalCommodityId.isNullOrEmpty()) {
            return
        }
        if (patientId.isNullOrEmpty()) {
            return
        }
        orderService.acceptOrder(orderNum, medicalCommodityId).submit(
            DefaultEmptyObserver(mContext as Activity, lifecycleProvider, mRootView) {
                getLatestOrder(patientId)
            }
        )
    }

    /**
     * With no patientId, success ends the call through endCallPhone instead of reloading the
     * order. duration defaults to 0 and is passed on as given, even when it is null.
     */
    fun finishOrder(orderNum: String?, patientId: String? = null, duration: Int? = 0) {
        if (orderNum.isNullOrEmpty()) {
            return
        }
        orderService.finishOrder(orderNum, duration).submit(
            DefaultEmptyObserver(mContext as Activity, lifecycleProvider, mRootView) {
                if (patientId.isNullOrEmpty()) {
                    mRootView.endCallPhone()
                } else {
                    getLatestOrder(patientId)
                }
            }
        )
    }


    fun updateEndTime(orderNum: String?, patientId: String?) {
        if (orderNum.isNullOrEmpty()) {
            return
        }
        // patientId is required only for the reload after success, as in acceptOrder.
        if (patientId.isNullOrEmpty()) {
            return
        }
        orderService.updateEndTime(orderNum).submit(
            DefaultEmptyObserver(mContext as Activity, lifecycleProvider, mRootView) {
                getLatestOrder(patientId)
            }
        )
    }

    fun sendOpinion(optionReq: OptionReq?) {
        optionReq?.let {
            orderService.sendOpinion(it).submit(
                DefaultEmptyObserver(mContext as Activity, lifecycleProvider, mRootView) {
                    // Reports the caller's own request object, because the empty observer's
                    // callback receives no value.
                    mRootView.sendOptionSuccess(optionReq)
                }
            )
        }
    }

    fun getAppUserDOByUserId(createUid: String?) {
        // Only null skips the request here; an empty createUid is still sent.
        createUid?.let {
            orderService.getAppUserDOByUserId(createUid).submit(
                DefaultObserver(mContext as PermissionActivity, lifecycleProvider, mRootView) {
                    // Overwrites userId with the queried id before the view sees the user,
                    // whatever the server returned in that field.
                    it.userId = createUid
                    mRootView.userInfo(it)
                })
        }
    }

    fun jpushCall(activity: Activity, req: JPushCallReq) {
        // Uses the activity passed in rather than mContext, and does nothing on success.
        mRespository.jpushCall(req).submit(
            DefaultEmptyObserver(activity, lifecycleProvider, mRootView) {
            })
    }


    fun jpushCallback(activity: Activity, req: JPushCallbackReq) {
        mRespository.jpushCallback(req).submit(
            DefaultEmptyObserver(activity, lifecycleProvider, mRootView) {
            })
    }

    fun getPatientCase(orderNum: String) {
        homeRepository.getPatientCase(orderNum).submit(
            DefaultObserver(mContext as PermissionActivity, lifecycleProvider, mRootView) {
                mRootView.getPatientCase(it)
            })
    }

    fun updatePatientCase(caseInfo: PatientCaseInfo, type: Int) {
        homeRepository.updatePatientCase(caseInfo).submit(
            DefaultEmptyObserver(mContext as Activity, lifecycleProvider, mRootView) {
                mRootView.updatePatientCaseSuccess(caseInfo, type)
            })
    }

    fun queryPre(type: Int) {
        userRepository.queryPre().submit(
            object :
                DefaultObserver<String>(mContext as PermissionActivity, lifecycleProvider, mRootView, {
                    mRootView.queryPre(it, type)
                }) {
                // Empty data goes to onSignEmpty instead of queryPre. In both cases type is handed
                // back unchanged, so the view can tell which action asked.
                override fun onDataNull() {
                    mRootView.onSignEmpty(type)
                }
            })
    }

    fun getInquiryGroupMembers(id: String?) {
        id?.let {
            userRepository.getInquiryGroupMembers(id).submit(
                DefaultObserver(mContext as PermissionActivity, lifecycleProvider, mRootView) {
                    mRootView.inquiryGroupMembers(it)
                }
            )
        }
    }

}
