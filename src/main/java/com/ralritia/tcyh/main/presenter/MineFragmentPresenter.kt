/*
 * Pages through pending-settlement income records for the mine view. The two public methods share
 * `pageNum` and `pendingSettlementIncomeList` with the private loader. A refresh clears the list
 * and restarts at page 1, while a load-more requests the next page. Each successful response
 * either appends to the list or picks a view state for `refreshView`.
 */
package com.ralritia.tcyh.main.presenter

import android.app.Activity
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.presenter.BaseFragmentPresenter
import com.ralritia.mvplibrary.rx.DefaultListObserver
import com.ralritia.mvplibrary.ui.fragment.BaseFragment
import com.ralritia.provider.data.response.PendingSettlementIncomeListRes
import com.ralritia.provider.service.UserServiceImpl
import com.ralritia.tcyh.main.view.IMineView
import com.ralritia.tcyh.util.PageUtil

class MineFragmentPresenter(fragment: BaseFragment) : BaseFragmentPresenter<IMineView>(fragment) {

    private val userService: UserServiceImpl by lazy {
        UserServiceImpl()
    }
    /**
     * Next page to request. It is read when the request is sent and advanced only in the success
     * callback, so two overlapping calls would both send the same page number.
     */
    private var pageNum = 1
    var pendingSettlementIncomeList = mutableListOf<PendingSettlementIncomeListRes>()

    private fun pendingSettlementIncomeList(type: Int) {
        userService.pendingSettlementIncomeList(pageNum, PageUtil.PAGE_SIZE, type).submit(
            DefaultListObserver(mContext as Activity, lifecycleProvider, mRootView, {
                // refreshView: 0 = empty, 1 = has data, 2 = no more data
                when {
                    (pageNum == 1 && it.isEmpty()) -> {
                        // Only an empty first page clears the list and shows state 0. An empty
                        // later page keeps the rows already loaded: after two full pages, an empty
                        // page 3 shows state 2.
                        pendingSettlementIncomeList.clear()
                        mRootView.refreshView(0)
                    }
                    it.isEmpty() -> mRootView.refreshView(2)
                    else -> {
                        pendingSettlementIncomeList.addAll(it)
                        mRootView.refreshView(1)
                    }
                }
                // Runs after every successful response, including an empty one. So a load-more
                // after state 2 asks for the page beyond the empty one.
                pageNum++
            })
        )
    }

    fun refreshCashWithdrawalRecord(type: Int) {
        pendingSettlementIncomeList.clear()
        // Refresh must reset the page before loading, otherwise the cleared list would be refilled
        // from a later page.
        pageNum = 1
        pendingSettlementIncomeList(type)
    }

    fun moreCashWithdrawalRecord(type: Int) {
        pendingSettlementIncomeList(type)
    }
}
