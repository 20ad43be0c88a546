/*
 * Shows the details of one withdrawal request, identified by an id passed in the launching intent.
 * start puts the id into the intent. initView closes the screen if the id is empty, observes the
 * view model's results, hides the root view, shows loading and requests the detail. When a result
 * tagged for the cash-detail endpoint arrives, loading is dismissed. On failure its message is
 * toasted; on success the root view is shown and setCashDetail fills in the status, ids, bank
 * card, time and an amount breakdown.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.ToastUtils
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.CashDetailRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView
import com.ralritia.tcyh.viewmodel.CashViewModel
import com.ralritia.tcyh.viewmodel.base.NetReqResult
import kotlinx.android.synthetic.main.activity_cash_withdrawal_detial.*
import kotlinx.android.synthetic.main.item_cashwithdraw.view.*

class CashWithdrawalDetailActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {

    // A missing extra gives an empty string, which initView treats as invalid and finishes the
    // activity.
    private val cashId by lazy {
        intent?.getStringExtra(EXTRA_ID) ?: ""
    }

    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.getApp())
        ).get(CashViewModel::class.java)
    }

    override fun initView() {
        if(TextUtils.isEmpty(cashId)){
            finish()
            return
        }
        setTitleText("提现详情")
        viewModel.dataResult.observe(this, Observer<NetReqResult> {
            // Only results with this endpoint tag are handled; any other result is ignored and
            // leaves the loading indicator showing.
            if (it.tag == "api/mc/cash/cashDetailById") {
                dismissLoading()
                if (it.successful.not()) {
                    ToastUtils.showShort(it.message)
                } else {
                    rootview.visibility = View.VISIBLE
                    // The cast assumes data holds a CashDetailRes for this tag; any other type
                    // throws a ClassCastException.
                    setCashDetail(it.data as CashDetailRes)
                }
            }
        })
        rootview.visibility = View.GONE
        showLoading()
        viewModel.getCashDetail(cashId)
    }

    private fun setCashDetail(cashDetailRes: CashDetailRes) {
        var status = ""
        // -1 marks an unrecognised status: the status text then stays empty and no image is
        // loaded.
        var url = -1;
        when (cashDetailRes.status) {
            1 -> {
                status = "待审核"
                url = R.mipmap.ic_qianbao_shenhe
            }
            2 -> {
                status = "提现中"
                url = R.mipmap.ic_qianbao_zhong
            }
            3 -> {
                status = "提现成功"
                url = R.drawable.ic_shenqing_chenggong
            }
            4 -> {
                status = "提现失败"
                url = R.mipmap.ic_qianbao_shibai
            }
        }
        if (url != -1) {
            detail_status_image.loadImageUrl(url)
        }

        detail_status.text = status

        detail_code.text = cashDetailRes.cashId

        user_id.text = cashDetailRes.applyUserId

        // The card is shown only when it is longer than 10 characters, as the last four digits
        // after the account. For example, a card ending in 1234 becomes "account(1234)". Otherwise
        // detail_bank keeps its layout text.
        if (!TextUtils.isEmpty(cashDetailRes.bankCard) && (cashDetailRes.bankCard?.length
                ?: 0) > 10
        ) {
            val bankCode = cashDetailRes.bankCard?.substring(
                (cashDetailRes.bankCard?.length ?: 0) - 4,
                cashDetailRes.bankCard?.length ?: 0
            )
            detail_bank.text = "${cashDetailRes.bankAccount}(${bankCode})"
        }
        detail_time.text = cashDetailRes.createTime

        // The breakdown is built for every status except 1 (pending review), where tv_type is
        // hidden and no rows are added.
        if (cashDetailRes.status != 1) {
            tv_type.visibility = View.VISIBLE
            if (!cashDetailRes.cashItemList.isNullOrEmpty()) {
                for (item in cashDetailRes.cashItemList!!) {
                    val view = View.inflate(this, R.layout.item_cashwithdraw, null)

                    // Types 0 and 1 show the amount with a plus sign and type 2 with a minus sign.
                    // Any other type keeps the row layout's default title and amount.
                    when (item.type) {
                        0 -> {
                            view.item_title.text = item.name
                            view.item_money.text = "+${MoneyUtils.formatMoney(item.amount)}"
                        }
                        1 -> {
                            view.item_title.text = item.name
                            view.item_money.text = "+${MoneyUtils.formatMoney(item.amount)}"
                        }
                        2 -> {
                            view.item_title.text = item.name
                            view.item_money.text = "-${MoneyUtils.formatMoney(item.amount)}"
                        }
                    }

                    // A type 0 row never shows a remark. Other types show it only when it is
                    // non-empty.
                    if (item.type == 0) {
                        view.item_des.visibility = View.GONE
                    } else {
                        if (TextUtils.isEmpty(item.remarks)) {
                            view.item_des.visibility = View.GONE
                        } else {
                            view.item_des.visibility = View.VISIBLE
                            view.item_des.text = item.remarks
                        }
                    }

                    ll_view.addView(view)
                }
            }
            // The actual-amount summary row is always appended last, even when cashItemList is
            // null or empty.
            val view = View.inflate(this, R.layout.item_cashwithdraw, null)
            view.item_des.visibility = View.GONE
            view.item_title.text = "实际到账金额(元)"
            view.item_money.text = "+${MoneyUtils.formatMoney(cashDetailRes.actualAmount)}"
            ll_view.addView(view)

        } else {
            tv_type.visibility = View.GONE
        }
    }

    override fun setContentLayoutId() = R.layout.activity_cash_withdrawal_detial

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        // The presenter gets this activity as its root view, so it can call back into IMineView.
        mPresenter.mRootView = this
    }


    companion object {
        const val EXTRA_ID = "id"
        @JvmStatic
        fun start(context: Context, id: String) {
            val intent = Intent(context, CashWithdrawalDetailActivity::class.java)
            intent.putExtra(EXTRA_ID, id)
            context.startActivity(intent)
        }
    }
}
