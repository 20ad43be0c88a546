/*
 * Presenter for a home fragment that starts requests through lazily created order, user and
 * healthy repositories and forwards each successful result to the IHomeView in mRootView. Each
 * method wraps its callbacks in a DefaultObserver or DefaultEmptyObserver, built from the
 * presenter's context, lifecycleProvider and view, and hands it to submit. The only state kept
 * between calls is orderList, which acceptListDoor refills.
 */
package com.ralritia.tcyh.main.presenter

import android.app.Activity

import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.presenter.BaseFragmentPresenter
import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.ui.fragment.BaseFragment
import com.ralritia.provider.data.UnAcceptOrder
import com.ralritia.provider.service.OrderRepository
import com.ralritia.provider.service.OrderServiceImpl
import com.ralritia.provider.service.UserServiceImpl
import com.ralritia.tcyh.main.view.IHomeView
import com.ralritia.tcyh.mine.presenter.HealthyRepository

/**
 * mContext, lifecycleProvider and mRootView, used by every request below, are not declared here
 * and come from BaseFragmentPresenter.
 */
class HomeFragmentPresenter(fragment: BaseFragment) :
    BaseFragmentPresenter<IHomeView>(fragment) {

    private val orderService by lazy { OrderServiceImpl() }
    private val orderRepository by lazy { OrderRepository() }
    private val userService by lazy { UserServiceImpl() }
    protected val mRespository by lazy { HealthyRepository() }

    /**
     * Public and mutable so the view can read the pending orders after acceptListDoor reports
     * state 1; it is cleared on every successful response, so repeated calls never stack
     * duplicates.
     */
    var orderList = arrayListOf<UnAcceptOrder>()

    fun acceptListDoor() {
        orderService.acceptListDoor().submit(
            DefaultObserver(
                mContext,
                lifecycleProvider,
                mRootView,
                onSuccess = {
                    orderList.clear()
                    // 0: no pending orders, 1: pending orders loaded
                    if (it.isEmpty()) {
                        mRootView.setVisibility(0)
                    } else {
                        // The list is filled before setVisibility(1), so the view already sees the
                        // new items when it reacts to that state.
                        orderList.addAll(it)
                        mRootView.setVisibility(1)
                    }
                })
        )
    }

    fun getHomeNum() {
        orderService.getHomeNum().submit(
            DefaultObserver(
                mContext,
                lifecycleProvider,
                mRootView,
                onSuccess = {
                    mRootView.homeNumRefresh(it)
                })
        )
    }

    /**
     * User details are stored through UserInfoHelper before refreshUserInfo is called, so the view
     * reads the updated data.
     */
    fun refreshUserInfo() {
        orderService.getDetails().submit(
            DefaultObserver(
                mContext,
                lifecycleProvider, mRootView,
                onSuccess = {
                    UserInfoHelper.updateUserInfo(it, mContext, false)
                    mRootView.refreshUserInfo()
                }
            )
        )
    }

    fun logout() {
        userService.logout("mc").submit(
            DefaultEmptyObserver(
                mContext as Activity, lifecycleProvider, mRootView,
                onSuccess = {
                    mRootView.logout()
                }
            )
        )
    }

    fun querySelfAutograph() {
        orderRepository.querySelfAutograph().submit(object :
            DefaultObserver<String>(
                mContext,
                lifecycleProvider,
                mRootView,
                onSuccess = {
                    mRootView.querySelfAutograph(it)
                }
            ) {
            // Overrides the observer's onDataNull hook so that case calls emptyAutograph instead
            // of querySelfAutograph.
            override fun onDataNull() {
                mRootView.emptyAutograph()
            }
        }

        )
    }

    fun assistantDetail() {
        mRespository.assistantDetail().submit(
            DefaultObserver(
                mContext,
                lifecycleProvider, mRootView,
                onSuccess = {
                    mRootView.getAssistantInfo(it)
                }
            )
        )
    }
}
