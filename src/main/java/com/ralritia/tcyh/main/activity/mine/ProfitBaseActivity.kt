/*
 * Base for profit screens: after the base onCreate, it paints the status bar white when
 * keepStatusBarHeight() is true, binds a new ProfitPresenter to itself, then calls the subclass's
 * initView.
 */
package com.ralritia.tcyh.main.activity.mine

import android.os.Bundle
import com.ralritia.basemodule.StatusBarUtil
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.mine.presenter.IProfitView
import com.ralritia.tcyh.mine.presenter.ProfitPresenter

abstract class ProfitBaseActivity : BaseMvpActivity<ProfitPresenter>(), IProfitView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (keepStatusBarHeight()) {
            StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.white))
        }
        // The presenter is assigned before initView, so subclasses can use mPresenter there.
        mPresenter = ProfitPresenter(this)
        mPresenter.mRootView = this
        this.initView()
    }

    abstract override fun initView()
}
