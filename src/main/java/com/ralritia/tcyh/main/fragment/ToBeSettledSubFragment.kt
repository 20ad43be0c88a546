/*
 * Shows a paged pending-settlement income list whose adapter draws the presenter's
 * pendingSettlementIncomeList. A type number, from the arguments or from refresh, goes with every
 * refresh and load-more request. The presenter answers through refreshView, which sets the
 * empty-state layout, redraws the list and, 600 ms later, ends both pull indicators.
 */
package com.ralritia.tcyh.main.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.mine.ToBeSettledSubAdapter
import com.ralritia.tcyh.main.presenter.MineFragmentPresenter
import com.ralritia.tcyh.main.view.IMineView
import kotlinx.android.synthetic.main.fragment_to_be_settled.view.*

/**
 * 待结算列表页
 */

class ToBeSettledSubFragment : BaseMvpFragment<MineFragmentPresenter>() ,IMineView{

    companion object {
        private const val KEY_TYPE = "key_type"

        @JvmStatic
        fun newInstance(type: Int? = 1): ToBeSettledSubFragment {
            return ToBeSettledSubFragment().apply {
                arguments = Bundle().apply {
                    // The default 1 applies only when the argument is omitted; an explicit null
                    // fails here.
                    putInt(KEY_TYPE, type!!)
                }
            }
        }
    }

    override fun initPresenter() {
        mPresenter = MineFragmentPresenter(this)
        mPresenter.mRootView = this
    }

    override fun initView() {
        // getInt yields 0 for a missing key, so the fallback 1 is used only when there are no
        // arguments.
        type = arguments?.getInt(KEY_TYPE) ?: 1
        mPresenter.refreshCashWithdrawalRecord(type)

        requireView().to_be_settled_recyclerView.layoutManager = LinearLayoutManager(activity)
        requireView().to_be_settled_recyclerView.adapter = profitAdapter

        requireView().to_be_settled_smartRefreshLayout.setOnRefreshListener {
            mPresenter.refreshCashWithdrawalRecord(type)
        }
        requireView().to_be_settled_smartRefreshLayout.setOnLoadMoreListener {
            mPresenter.moreCashWithdrawalRecord(type)
        }

    }

    // Built on first use in initView, so mPresenter must already be set by initPresenter.
    private val profitAdapter: ToBeSettledSubAdapter by lazy {
        ToBeSettledSubAdapter(
            mPresenter.pendingSettlementIncomeList
        )
    }
    private var type = 1

    fun refresh(position : Int) {
        type = position
        mPresenter.refreshCashWithdrawalRecord(type)
    }
    /**
     * 刷新列表
     */
    override fun refreshView(type : Int) {
        // Here type is a flag: 0 shows the empty layout, 1 hides it, and other values leave it as
        // is.
        if (type == 0){
            requireView().empty_list_layout.visibility = View.VISIBLE
        }else if (type == 1) requireView().empty_list_layout.visibility = View.GONE

        profitAdapter.notifyDataSetChanged()
        requireView().to_be_settled_smartRefreshLayout.postDelayed(Runnable {
            // The safe calls skip this when the view is gone by the time the delay ends.
            view?.to_be_settled_smartRefreshLayout?.finishRefresh()
            view?.to_be_settled_smartRefreshLayout?.finishLoadMore()
        },600)
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_to_be_settled
    }
}
