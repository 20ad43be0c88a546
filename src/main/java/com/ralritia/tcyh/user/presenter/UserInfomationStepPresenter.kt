/*
 * Sends each step of a user registration form to the user service from a fragment. On success it
 * tells the view to move to the next step, or hands it the loaded data. Every call goes through
 * submit with a DefaultObserver bound to the fragment's lifecycle, so only the success path is
 * handled here.
 */
package com.ralritia.tcyh.user.presenter

import com.ralritia.basemodule.basedata.IdentityReq
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.mvplibrary.presenter.BaseFragmentPresenter
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.ui.fragment.BaseFragment
import com.ralritia.provider.service.UserServiceImpl
import com.ralritia.tcyh.user.view.IUserInformationStepView

class UserInfomationStepPresenter(fragment: BaseFragment) : BaseFragmentPresenter<IUserInformationStepView>(fragment) {

    private val userService: UserServiceImpl by lazy { UserServiceImpl() }

    /**
     * 保存身份证
     */
    fun saveIdentity(request: IdentityReq) {
        // The PeopleInfoEntity returned by the service is ignored; success alone advances the
        // view.
        submit(userService.saveIdentity(request), DefaultObserver<PeopleInfoEntity>(mContext, lifecycleProvider, mRootView, {
            mRootView.nextStep()
        }))
    }

    /**
     * 保存基本信息
     */
    fun saveInformation(userInfo: PeopleInfoEntity?) {
        // A null entity returns silently, so no request is sent and nextStep is never called; the
        // same holds for the two qualification methods.
        userInfo ?: return
        submit(userService.saveInformation(userInfo), DefaultObserver<PeopleInfoEntity>(mContext, lifecycleProvider, mRootView, {
            mRootView.nextStep()
        }))
    }

    /**
     * 保存证件信息
     */
    fun saveQualifications(userInfo: PeopleInfoEntity?) {
        userInfo ?: return
        submit(userService.saveQualifications(userInfo), DefaultObserver<PeopleInfoEntity>(mContext, lifecycleProvider, mRootView, {
            mRootView.nextStep()
        }))
    }

    /**
     * 更新证件信息
     */
    fun updateQualifications(userInfo: PeopleInfoEntity?) {
        userInfo ?: return
        submit(userService.updateQualifications(userInfo), DefaultObserver<PeopleInfoEntity>(mContext, lifecycleProvider, mRootView, {
            mRootView.nextStep()
        }))
    }

    fun queryPre() {
        submit(userService.queryPre(), DefaultObserver<String>(mContext, lifecycleProvider, mRootView, {
            // The returned string is passed to the view unchanged.
            mRootView.getPre(it)
        }))
    }

    /**
     * 获取用户登记信息
     */
    fun getDetails() {
        submit(userService.getDetails(), DefaultObserver<PeopleInfoEntity>(mContext, lifecycleProvider, mRootView, {
            mRootView.detail(it)
        }))
    }

}
