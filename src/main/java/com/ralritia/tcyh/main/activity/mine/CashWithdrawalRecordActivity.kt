/*
 * Shows a paged list of cash withdrawal records, fetched by page number through CashViewModel and
 * shown with CashWithdrawalAdapter. Pull-to-refresh resets pageNum to 1, and load-more reuses the
 * current pageNum. Both call loadListData, and each reply arrives through the dataResult observer,
 * which replaces or appends adapter data and updates the refresh layout and empty view.
 * refreshView lets the presenter toggle the empty view and close the refresh indicators.
 */
package com.ralritia.tcyh.main.activity.mine

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.CashRecord
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.mine.CashWithdrawalAdapter
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView
import com.ralritia.tcyh.viewmodel.CashViewModel

import kotlinx.android.synthetic.main.activity_cash_withdrawal_record.*

class CashWithdrawalRecordActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {

    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.app)
        ).get(CashViewModel::class.java)
    }
    // Page number sent with the next request. It is reset to 1 on refresh and raised only after a
    // full page arrives, so a short page leaves it unchanged.
    private var pageNum = 1

    // Built from the presenter's recordList on first use in initView, so mPresenter must already
    // be assigned by then.
    private val recordAdapter by lazy {
        CashWithdrawalAdapter(mPresenter.recordList)
    }

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun initView() {
        pageNum = 1
        setTitleText("提现记录")
        record_recycler_view.layoutManager = LinearLayoutManager(this)
        record_recycler_view.adapter = recordAdapter

        record_refresh_layout.setOnRefreshListener {
            pageNum = 1
            loadListData()
        }
        record_refresh_layout.setOnLoadMoreListener {
            loadListData()
        }

        // Only responses tagged with the record-list endpoint are handled here; any other tag is
        // ignored.
        viewModel.dataResult.observe(this, Observer {
            when (it.tag) {
                "api/mc/cash/cashRecordList" -> {
                    // Ends the refresh animation and the loading dialog on every reply, whether it
                    // succeeded or failed.
                    record_refresh_layout.finishRefresh(true)
                    dismissLoading()
                    if (it.successful) {
                        val resp = it.data as BaseResp<DataListRes<CashRecord>>
                        val list = resp.data?.list
                        // Page 1 replaces the adapter's data and later pages append to it, so an
                        // empty later page changes nothing.
                        if (pageNum == 1) {
                            recordAdapter.setNewData(list)
                        } else {
                            if (!list.isNullOrEmpty()) {
                                recordAdapter.addData(list)
                            }
                        }
                        // A full page (20 items) means more data may follow
                        if (list != null) {
                            // For example, 20 items on page 1 raise pageNum to 2 for the next
                            // load-more, while 7 items mark no more data and keep pageNum. A null
                            // list skips both steps.
                            if (list.size >= 20) {
                                pageNum++
                                record_refresh_layout.finishLoadMore(true)
                            } else {
                                record_refresh_layout.setNoMoreData(true)
                            }
                        }
                        // An empty list never raises pageNum, so an empty first page still shows
                        // the empty view here.
                        if (pageNum == 1 && list.isNullOrEmpty()) {
                            empty_list_layout.visibility = View.VISIBLE
                        } else {
                            empty_list_layout.visibility = View.GONE
                        }
                    } else {
                        // A failed later page reports a load-more failure. A failed first page
                        // shows the empty view when nothing is listed, and otherwise shows a toast
                        // with the message.
                        if (pageNum > 1) {
                            record_refresh_layout.finishLoadMore(false)
                        } else {
                            if (recordAdapter.data.isEmpty()) {
                                empty_list_layout.visibility = View.VISIBLE
                            } else {
                                ToastUtils.show(it.message)
                            }
                        }
                    }
                }
            }
        })

        showLoading()
        loadListData()
    }

    private fun loadListData() {
        viewModel.cashWithdrawalRecord(pageNum)
    }

    // type 0 shows the empty view, type 1 hides it, and any other value leaves it as it is. Both
    // indicators close 600 ms later, with null checks in case the view is gone.
    override fun refreshView(type: Int) {
        if (type == 0) {
            empty_list_layout.visibility = View.VISIBLE
        } else if (type == 1) {
            empty_list_layout.visibility = View.GONE
        }
        recordAdapter.notifyDataSetChanged()
        record_refresh_layout.postDelayed(
            {
                if (null != record_refresh_layout) {
                    record_refresh_layout.finishRefresh()
                }
                if (null != record_refresh_layout) {
                    record_refresh_layout.finishLoadMore()
                }
            }, 600
        )
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_cash_withdrawal_record
    }
}
