/*
 * Shows the user's income figures and opens the withdrawal, bank card and detail screens. Each
 * onResume asks the presenter for profit data, and the presenter answers through refreshProfit,
 * which fills the labels and stores the withdrawable amount. The withdraw button passes on that
 * stored amount, so it always reflects the last refresh. One dialog instance is shared by all
 * three tip labels.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.IncomeRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.dialog.WithdrawalAmountDialog
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView
import kotlinx.android.synthetic.main.activity_profit.*

class MyProfitActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {


    // Withdrawable amount from the last refresh, sent as the "money" extra. It stays 0 until the
    // first response arrives.
    private var moneyWithdrawn = 0L
    private var allIncome = "0.0"


    var dialog: WithdrawalAmountDialog? = null

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    // A null response leaves every label and stored value unchanged.
    override fun refreshProfit(incomeRes: IncomeRes?) {
        incomeRes?.let {
            moneyWithdrawn = it.todo ?: 0L
            to_be_withdrawn.text = MoneyUtils.formatMoney(moneyWithdrawn)
            to_be_settled.text = MoneyUtils.formatMoney(it.done)
            tv_doing.text = MoneyUtils.formatMoney(it.doing)
            allIncome = MoneyUtils.formatMoney(it.all)
        }
    }

    override fun initView() {
        // Built once here and reused by each tip label below, all under the same fragment tag.
        dialog = WithdrawalAmountDialog("")
        //提现
        cash_withdrawal.singleClick {
            startActivity(Intent(this, CashWithdrawalActivity::class.java).apply {
                putExtra("money", moneyWithdrawn)
            })
        }
        //银行卡管理
        bank_card_management.singleClick {
            startActivity(Intent(this, BankCardManagerActivity::class.java))
        }
        //收益明细
        income_details.singleClick {
            startActivity(Intent(this, ProfitDetailActivity::class.java))
        }
        //拉新明细
        laxin_details.singleClick {
            startActivity(Intent(this, PullNewIncomeDetailActivity::class.java))
        }

        tv_doing_tip.singleClick {
            dialog?.show(supportFragmentManager, "withdrawal_amount")
        }
        tv_to_be_withdrawn_tip.singleClick {
            dialog?.show(supportFragmentManager, "withdrawal_amount")
        }
        to_be_settled_tip.singleClick {
            dialog?.show(supportFragmentManager, "withdrawal_amount")
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the figures refresh each time the screen comes back to the
        // foreground.
        mPresenter.myProfit()
    }

    override fun keepStatusBarHeight(): Boolean {
        return false
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_profit
    }

}
