/*
 * Lists the income records for the period of one income breakdown passed in as a serialized extra,
 * with that breakdown's detail shown as a header row. initView starts two presenter requests, one
 * for the first page of records and one for the header detail. The presenter reports back through
 * refreshView and profitStatementDetail, which may arrive in either order. More pages load through
 * the refresh layout's load-more gesture, and tapping a record opens ProfitOrderDetailActivity
 * with it.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.IncomeBreakdownRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.mine.ProfitRecordAdapter
import com.ralritia.tcyh.main.adapter.mine.SettlementIncomeMultiItem
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView
import kotlinx.android.synthetic.main.activity_profit_record.*

class ProfitRecordActivity : BaseMvpActivity<MineActivityPresenter>(),IMineView {

    /**
     * The adapter wraps the presenter's list, so it must first be read only after mPresenter is
     * assigned in initPresenter.
     */
    private val profitAdapter by lazy {
        ProfitRecordAdapter(mPresenter.settlementIncomeList)
    }

    override fun initView() {

        // Without the extra, the screen closes before any view or request is set up.
        intent?.getSerializableExtra("incomeBreakdownRes") ?: return this.finish()

        setTitleText("收益记录")

        profit_record_recyclerView.adapter = profitAdapter
        profit_record_recyclerView.layoutManager = LinearLayoutManager(this)

        var startTime  = ""
        var endTime  = ""

        val incomeBreakdownRes  = intent?.getSerializableExtra("incomeBreakdownRes") as IncomeBreakdownRes
        startTime = incomeBreakdownRes.startTime
        endTime = incomeBreakdownRes.endTime

        // Pull-to-refresh is turned off, so only load-more paging is available, and it reuses the
        // date range read from the extra.
        profit_record_refresh_layout.setEnableRefresh(false)

        profit_record_refresh_layout.setOnLoadMoreListener {
            mPresenter.moreProfitRecord(startTime,endTime)
        }

        mPresenter.refreshProfitRecord(startTime,endTime)
        mPresenter.profitStatementDetail(incomeBreakdownRes.id)

        profitAdapter.setOnItemClickListener { _, _, position ->
            val record = profitAdapter.getItem(position)?.record ?: return@setOnItemClickListener
            val intent = Intent(this,ProfitOrderDetailActivity::class.java)
            intent.putExtra("settlementIncomeRes",record)
            startActivity(intent)
        }

    }

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    // The list is redrawn only once both the header detail and the records have arrived
    private var hasDetail = false
    private var hasRefresh = false

    override fun profitStatementDetail(incomeBreakdownRes: IncomeBreakdownRes?) {
        hasDetail = true
        val multiItem = SettlementIncomeMultiItem(0)
        multiItem.incomeBreakdownRes = incomeBreakdownRes
        // The header is inserted at index 0 of the adapter's data list, ahead of the records, with
        // item type 0.
        profitAdapter.data.add(0,multiItem)
        if (hasRefresh) profitAdapter.notifyDataSetChanged()
    }

    override fun refreshView(type: Int) {

        hasRefresh = true

        if (hasDetail) profitAdapter.notifyDataSetChanged()

        // Load-more is finished after 600 ms, and the safe call skips this if the layout is null
        // by then.
        profit_record_refresh_layout.postDelayed(
            {
                profit_record_refresh_layout?.finishLoadMore()
            },600
        )
    }


    override fun setContentLayoutId(): Int {
        return R.layout.activity_profit_record
    }

}
