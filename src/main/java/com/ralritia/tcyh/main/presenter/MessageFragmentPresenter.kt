/*
 * Serves the fragment version of the message screen with the same user lookup and inquiry group
 * member requests as the activity presenter. It submits each request through lazily built services
 * and sends success results to mRootView. Unlike the activity presenter, it passes mContext
 * through without casting it.
 */
package com.ralritia.tcyh.main.presenter

import com.ralritia.mvplibrary.presenter.BaseFragmentPresenter
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.ui.fragment.BaseFragment
import com.ralritia.provider.service.OrderServiceImpl
import com.ralritia.provider.service.UserRepository
import com.ralritia.tcyh.main.view.IMessageView

class MessageFragmentPresenter(fragment: BaseFragment) :
    BaseFragmentPresenter<IMessageView>(fragment) {
    private val orderService by lazy { OrderServiceImpl() }
    private val userRepository by lazy { UserRepository() }

    fun getAppUserDOByUserId(createUid: String?) {
        // A null createUid skips the request, but an empty string is still sent.
        createUid?.let {
            orderService.getAppUserDOByUserId(createUid).submit(
                DefaultObserver(mContext, lifecycleProvider, mRootView) {
                    // userId is forced to the queried id before the view receives the user.
                    it.userId = createUid
                    mRootView.userInfo(it)
                })
        }
    }


    fun getInquiryGroupMembers(id: String?) {
        // A null id skips the request without telling the view.
        id?.let {
            userRepository.getInquiryGroupMembers(id).submit(
                DefaultObserver(mContext, lifecycleProvider, mRootView) {
                    mRootView.inquiryGroupMembers(it)
                }
            )
        }
    }

}
