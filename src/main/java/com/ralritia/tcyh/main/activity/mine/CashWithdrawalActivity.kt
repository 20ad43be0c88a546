/*
 * Runs a withdrawal screen where the user enters an amount in yuan, picks a bank card and submits.
 * The balance in cents comes from the launching intent's "money" extra or, when that is 0, from
 * the presenter via myProfit and then refreshProfit. The card arrives either through the
 * presenter's selectedBankCard callback or as a result from BankCardManagerActivity, and both
 * paths set hasCard and bankCardId. checkData runs silently on every text or card change to enable
 * the submit button, then again with toasts on submit, and success opens
 * CashWithdrawalSuccessActivity.
 */
package com.ralritia.tcyh.main.activity.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.BindBankInfo
import com.ralritia.provider.data.CashInfo
import com.ralritia.provider.data.response.IncomeRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView
import com.ralritia.tcyh.util.EditInputFilterUtil
import kotlinx.android.synthetic.main.activity_cash_withdrawal.*
import java.math.BigDecimal

class CashWithdrawalActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {

    /**
     * Binding id of the chosen card, sent as CashInfo.bankCardId; stays 0 until a card is set.
     */
    private var bankCardId = 0L
    // Available amount, in cents
    private var money = 0L
    /**
     * Set to true once any card arrives and never set back to false in this class.
     */
    private var hasCard = false
    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }


    override fun setContentLayoutId(): Int = R.layout.activity_cash_withdrawal

    override fun initView() {
        cash_iv_back.onClick { finish() }
        cash_center_title.text = "收益提现"
        cash_right_title.isChecked = true
        cash_right_title.text = "提现记录"
        cash_right_title.onClick {
            startActivity(Intent(this@CashWithdrawalActivity, CashWithdrawalRecordActivity::class.java))
        }
        EditInputFilterUtil.setFilter(money_actual, 0, 2)
        money_actual.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Uses the smaller 13sp size while the field is empty and switches to 25sp as soon as
            // text is entered.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0.isNullOrEmpty()) {
                    money_actual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                } else {
                    money_actual.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f)
                }
            }

            // Runs the checks without prompts, and the button is both selected and enabled only
            // when every check passes.
            override fun afterTextChanged(p0: Editable?) {
                val checkData = checkData(false)
                sure_cash_withdrawal.isSelected = checkData
                sure_cash_withdrawal.isEnabled = checkData
            }

        })
        cash_withdrawal_card_layout.singleClick {
            val intent = Intent(this@CashWithdrawalActivity, BankCardManagerActivity::class.java)
            intent.putExtra("comeType", 1)
            // onActivityResult does not check this request code and treats any RESULT_OK result
            // carrying data as the chosen card.
            startActivityForResult(intent, 1000)

        }
        all_cash_withdrawal.singleClick {
            // Fills the field with the whole balance and moves the cursor to the end of it.
            val formatMoney = MoneyUtils.formatMoney(money)
            money_actual.setText(formatMoney)
            money_actual.setSelection(formatMoney.length)
        }
        sure_cash_withdrawal.singleClick {
            if (!checkData(true)) {
                return@singleClick
            }
            val cashInfo = CashInfo()
            cashInfo.bankCardId = bankCardId
            // Converts yuan to cents, so "150.25" becomes 15025, and toLong drops any remainder
            // below one cent.
            cashInfo.applyAmount =
                money_actual.text.trim().toString().toBigDecimal().multiply(BigDecimal(100))
                    .toLong()
            cashInfo.amountAvailable = money
            mPresenter.cashWithdrawal(cashInfo)
        }
        // Until the presenter answers, the add-card prompt stays visible because hasCard is still
        // false.
        mPresenter.selectedBankCard()
        refreshBankCardView()
    }

    override fun onResume() {
        super.onResume()
        if (intent != null) {
            // This runs on every resume, so a 0 or missing extra triggers a new myProfit request
            // each time the screen returns to the foreground.
            money = intent.getLongExtra("money", 0)
            if (money == 0L) {
                mPresenter.myProfit()
            } else {
                money_available.text =
                    "可提现金额${MoneyUtils.formatMoney(money)}元，"
            }
        }
    }

    override fun refreshProfit(incomeRes: IncomeRes?) {
        // todo is the withdrawable amount, as MyProfitActivity shows and passes it. A null
        // response or null todo leaves the balance at 0 cents, so every amount fails the balance
        // check.
        money = incomeRes?.todo ?: 0
        money_available.text =
            "可提现金额${MoneyUtils.formatMoney(incomeRes?.todo)}元，"
    }

    /**
     * Shows the add-card prompt or the card row, never both.
     */
    private fun refreshBankCardView() {
        if (hasCard) {
            cash_withdrawal_card_add.visibility = View.GONE
            cash_withdrawal_card_one.visibility = View.VISIBLE
        } else {
            cash_withdrawal_card_add.visibility = View.VISIBLE
            cash_withdrawal_card_one.visibility = View.GONE

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                hasCard = true
                refreshBankCardView()
                val bindBankInfo = data.getParcelableExtra<BindBankInfo>("bankInfo")
                setCardData(bindBankInfo)
                val checkData = checkData(false)
                sure_cash_withdrawal.isSelected = checkData
                sure_cash_withdrawal.isEnabled = checkData
            }
        }

    }

    private fun setCardData(bankInfo: BindBankInfo) {
        // The binding id must be non-null, because !! throws otherwise.
        bankCardId = bankInfo.bankCardBindingId!!
        bank_card_logo.loadImageUrl(
            bankInfo.icon,
            R.drawable.ic_bank_card_management
        )
        bank_card_name.text = bankInfo.bankName
        val bankCard = bankInfo.bankCard
        if (bankCard.isNullOrEmpty()) {
            return
        }
        // Shows only the last four characters, so "6222020012345678" becomes "尾号5678储蓄卡". A number
        // of four characters or fewer keeps the previous text.
        if (bankCard.length > 4) {
            bank_card_number.text =
                "尾号${bankCard.subSequence(bankCard.length - 4, bankCard.length)}储蓄卡"
        }
    }

    /**
     * Checks run in this order: empty input or "." alone, over the balance, no card, then below
     * 100 yuan. With a balance of 15000 cents, "200" fails (20000 > 15000), while "120" passes if
     * a card is set.
     */
    private fun checkData(isShow: Boolean): Boolean {
        if (money_actual.text.trim().isNullOrEmpty()) {
            if (isShow) {
                ToastUtils.show("请输入提现金额")
            }
            return false
        }
        // A lone "." is rejected here, before toBigDecimal would fail to parse it.
        if (money_actual.text.trim().toString() == ".") {
            if (isShow) {
                ToastUtils.show("请输入提现金额")
            }
            return false
        } else {
            // compareTo returning 1 means strictly greater, so an amount equal to the whole
            // balance passes.
            if (money_actual.text.trim().toString().toBigDecimal().multiply(BigDecimal(100))
                    .compareTo(money.toBigDecimal()) == 1
            ) {
                ToastUtils.show("提现金额不能超过可提现金额")
                return false
            }
        }
        if (!hasCard) {
            if (isShow) {
                ToastUtils.show("请添加银行卡")
            }
            return false
        }
        // The minimum is compared as a float in yuan, so "99.99" fails and "100" passes.
        if (money_actual.text.trim().toString() == "." || money_actual.text.trim()
                .toString().toFloat() < 100
        ) {
            if (isShow) {
                ToastUtils.show("最低提现金额为100.00元")
            }
            return false
        }
        return true
    }

    /**
     * Called after the presenter's cashWithdrawal, and finishing means Back from the success
     * screen does not return here.
     */
    override fun success() {
        startActivity(Intent(this, CashWithdrawalSuccessActivity::class.java))
        finish()
    }

    /**
     * A null card leaves hasCard false and keeps the add-card prompt visible.
     */
    override fun selectedBankCard(bindBankInfo: BindBankInfo?) {
        if (bindBankInfo != null) {
            hasCard = true
            refreshBankCardView()
            setCardData(bindBankInfo)
        }
    }


}
