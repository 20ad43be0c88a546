/*
 * Shows the result screen after a withdrawal, with buttons to start another withdrawal or to go to
 * the main screen.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import android.view.View

import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.JumpActivityHelper

import kotlinx.android.synthetic.main.activity_cash_withdrawal_success.*

class CashWithdrawalSuccessActivity : BaseActivity() {


    override fun initView() {
        setTitleText("提现结果")
        right_title.visibility = View.INVISIBLE
        // Continue and the back icon both open CashWithdrawalActivity again and finish this
        // screen, so it does not stay on the back stack. Going home does not finish it.
        go_on_cash_withdrawal.singleClick {
            startActivity(Intent(this, CashWithdrawalActivity::class.java))
            finish()
        }
        go_home.singleClick {
            JumpActivityHelper.jumpToMainActivity(this)
        }
        iv_back.singleClick {
            startActivity(Intent(this, CashWithdrawalActivity::class.java))
            finish()
        }
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_cash_withdrawal_success
    }
}
