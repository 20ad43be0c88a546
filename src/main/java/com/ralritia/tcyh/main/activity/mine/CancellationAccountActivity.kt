/*
 * Lets the user apply to cancel their account. The apply button opens AccountCancelDialog, and the
 * text it returns is packed with the current user's id into a CancelAccountReq. That request goes
 * to MineActivityPresenter.cancellationAccount. When the presenter reports back through
 * cancellationAccount, the success screen is opened.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.request.CancelAccountReq
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView
import com.ralritia.tcyh.util.GlobalHelper
import com.ralritia.tcyh.widgets.AccountCancelDialog
import kotlinx.android.synthetic.main.activity_cancellation_account.*

/**
 * 账户注销
 **/
class CancellationAccountActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {
    override fun setContentLayoutId(): Int {
        return R.layout.activity_cancellation_account
    }

    override fun initView() {
        setTitleText("注销账户")
        tv_applyCancellation.singleClick{
            AccountCancelDialog.newInstance(this){ content ->
                val cancel = CancelAccountReq()
                cancel.content = content
                // The user id comes from GlobalHelper.userInfo and is sent as a string.
                cancel.userId = GlobalHelper.userInfo.id.toString()
                mPresenter.cancellationAccount(cancel)
            }.show(supportFragmentManager,"CountDialog")
        }
    }

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
        // Unlike BankCardManagerActivity, this screen also hands itself to the presenter as its
        // lifecycleProvider.
        mPresenter.lifecycleProvider = this
    }

    // The res flag is not read, so the success page opens whenever this callback runs.
    override fun cancellationAccount(res: Boolean) {
        startActivity(Intent(this, CancellationAccountSuccessActivity::class.java))
    }
}
