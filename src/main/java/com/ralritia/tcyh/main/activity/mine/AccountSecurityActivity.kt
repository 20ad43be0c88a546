/*
 * Shows the account security screen, whose only action opens CancellationAccountActivity. The MVP
 * base class calls initPresenter, which wires MineActivityPresenter to this view.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import android.widget.LinearLayout

import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView

class AccountSecurityActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {
    override fun initView() {
        setTitleText("账户安全")
        findViewById<LinearLayout>(R.id.ll_cancellationAccount).singleClick {
            startActivity(Intent(this, CancellationAccountActivity::class.java))
        }

    }

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
        // Unlike in AboutActivity, this activity is also handed to the presenter as its
        // lifecycleProvider.
        mPresenter.lifecycleProvider = this
    }

    override fun setContentLayoutId(): Int = R.layout.activity_account_security
}
