/*
 * Shows pending-settlement totals on two tabs over a two-page pager. On start it asks the
 * presenter for the totals and attaches the pager to a tab strip whose tab views come from the
 * provider. Changing pages refreshes the fragment on that page. When the presenter answers through
 * pendingSettlementIncome, both amounts are formatted and written into the tab labels through the
 * same provider.
 */
package com.ralritia.tcyh.main.activity.mine

import androidx.viewpager.widget.ViewPager

import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.PendingSettlementIncomeRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.mine.ToBeSettledFragmentAdapter
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView

import kotlinx.android.synthetic.main.activity_to_be_settled.*

class ToBeSettledActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {

    override fun setContentLayoutId() = R.layout.activity_to_be_settled

    // This must be the same instance passed to setCustomTabView, since only it holds the tab text
    // views that later get the amounts.
    private val provider: ToBeSettledTabProvider by lazy { ToBeSettledTabProvider(this@ToBeSettledActivity) }

    override fun initView() {
        setTitleText("待结算")
        // The result comes back asynchronously through pendingSettlementIncome rather than as a
        // return value.
        mPresenter.pendingSettlementIncome()
        val adapter = ToBeSettledFragmentAdapter(supportFragmentManager, 2)
        to_be_settled_viewPager.adapter = adapter
        to_be_settled_viewPager.offscreenPageLimit = 1
        // The tab provider is set before setViewPager, because SmartTabLayout creates the tab
        // views when the pager is attached.
        to_be_settled_tabLayout.setCustomTabView(provider)
        to_be_settled_tabLayout.setViewPager(to_be_settled_viewPager)
        to_be_settled_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                // mFragments fills only as the adapter creates fragments. refresh takes a 1-based
                // number, so page 0 passes 1 and page 1 passes 2.
                if (adapter.mFragments.size > p0) {
                    adapter.mFragments[p0].refresh(p0 + 1)
                } else {
                    // The fragment may not be created yet, so try once more after a short delay
                    to_be_settled_viewPager.postDelayed({
                        if (adapter.mFragments.size > p0) {
                            adapter.mFragments[p0].refresh(p0 + 1)
                        }
                    }, 600)
                }
            }
        })

    }

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    // A null response is ignored and the tabs keep their current text. enquiryAmount goes to the
    // first tab and medicalCareAmount to the second.
    override fun pendingSettlementIncome(pendingSettlementIncomeRes: PendingSettlementIncomeRes?) {
        pendingSettlementIncomeRes?.let {
            provider.refresh(MoneyUtils.formatMoney(it.enquiryAmount), MoneyUtils.formatMoney(it.medicalCareAmount))
        }
    }

}
