/*
 * Confirms that the cancellation request was submitted. Its single button sends the user to the
 * login screen through JumpActivityHelper.
 */
package com.ralritia.tcyh.main.activity.mine

import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.JumpActivityHelper
import kotlinx.android.synthetic.main.activity_cancellation_account_success.*

/**
 * 账户注销申请成功页面
 **/
class CancellationAccountSuccessActivity : BaseActivity() {
    override fun setContentLayoutId(): Int {
        return R.layout.activity_cancellation_account_success
    }

    override fun initView() {
        setTitleText("申请成功")
        // This is the screen's only way forward and goes to login rather than back to the previous
        // page.
        tv_backToHome.singleClick {
            JumpActivityHelper.jumpToLoginActivity(this)
        }
    }
}
