/*
 * Shows one settlement statement. initView asks the presenter to load the record for the
 * "settlementId" extra, and the presenter answers through profitStatementDetail, which fills the
 * header fields, the rate line, the item list and the total. initPresenter builds the presenter
 * and sets this activity as its root view, so results come back to this class. The contact button
 * opens a dialog that dials a fixed hotline once the call-phone permission request calls back.
 */
package com.ralritia.tcyh.main.activity.mine

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.IncomeBreakdownRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.mine.ProfitStatementItemAdapter
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView
import java.math.BigDecimal

class ProfitStatementDetailActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_profit_statement_detail
    }

    override fun initView() {
        setTitleText("结算单详情")
        //网络加载结算单详情
        mPresenter.profitStatementDetail(intent.getStringExtra("settlementId")?.toLong())

        //联系客服
        findViewById<TextView>(R.id.consulting_service).singleClick {
            val phoneNum = "4000-000-000"
            CommonDialog.newInstance("订单疑问", "如果对订单有疑问，请拨打客服热线\n\n${phoneNum}",
                true, "呼叫") {
                    // Dialing happens only inside the permission callback; ACTION_DIAL opens the
                    // dialer with the tel: URI already filled in.
                    requestPermission(arrayOf(Manifest.permission.CALL_PHONE)) {
                        Intent(Intent.ACTION_DIAL).run {
                            data = Uri.parse("tel:${phoneNum}")
                            startActivity(this)
                        }
                    }
                }.show(supportFragmentManager, "")
        }


    }

    override fun profitStatementDetail(incomeBreakdownRes: IncomeBreakdownRes?) {
        incomeBreakdownRes?.let {
            findViewById<TextView>(R.id.profit_order_number).text = it.id.toString()
            findViewById<TextView>(R.id.profit_order_time).text = it.createTime
            findViewById<TextView>(R.id.profit_order_date_range).apply {
                // substring(0, 10) keeps the first ten characters of each time, and a null time
                // prints as "null" in the template.
                text = "${it.startTime?.substring(0, 10)}至${it.endTime?.substring(0, 10)}"
            }

            val ratio = BigDecimal(it.ratio ?: 0L)
            // ratio is read as hundredths of a percent, so 650 becomes 6.50 and shows "6.50%",
            // while a null ratio shows "0.00%".
            val ratePercent = ratio.divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString()

            findViewById<TextView>(R.id.profit_statement_rax).text = "平台服务费率" + ratePercent + "%"

            val adapter = ProfitStatementItemAdapter(it.item)
            findViewById<RecyclerView>(R.id.profit_statement_item_recyclerView).adapter = adapter
            findViewById<RecyclerView>(R.id.profit_statement_item_recyclerView).layoutManager = LinearLayoutManager(this)

            // The adapter gets the whole record as well as its item list, after it is attached to
            // the RecyclerView.
            adapter.setIncomeBreakdown(it)
            //结算总金额
            findViewById<TextView>(R.id.profit_statement_final_money).text = "+" + MoneyUtils.formatMoney(it.amount)

        }
    }

}
