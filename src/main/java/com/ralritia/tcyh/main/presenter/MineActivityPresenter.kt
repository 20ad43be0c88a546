/*
 * Presenter for the account screens: each public method builds a request on userService or
 * profitRep and hands it to submit with an observer tied to the activity's lifecycle provider and
 * IMineView root view, whose callback forwards the result to the view. Paged loaders keep their
 * rows in the public lists and share one pageNum counter. Each refresh method clears its list and
 * resets pageNum before loading, while each "more" method reuses the current counter. Methods that
 * pass getMContext() cast to PermissionActivity throw ClassCastException if the presenter was
 * built with any other BaseActivity.
 */
package com.ralritia.tcyh.main.presenter

import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.mvplibrary.presenter.BaseActivityPresenter
import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.rx.DefaultListObserver
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.provider.data.BindBankInfo
import com.ralritia.provider.data.CashInfo
import com.ralritia.provider.data.CashRecord
import com.ralritia.provider.data.request.CancelAccountReq
import com.ralritia.provider.data.request.FeedbackReq
import com.ralritia.provider.data.request.PhoneUpdateReq
import com.ralritia.provider.data.request.SmsVO
import com.ralritia.provider.data.response.IncomeDetailRes
import com.ralritia.provider.data.response.SettlementIncomeRes
import com.ralritia.provider.service.UserRepository
import com.ralritia.provider.service.UserServiceImpl
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.mine.SettlementIncomeMultiItem
import com.ralritia.tcyh.main.view.IMineView
import com.ralritia.tcyh.util.DateFormatUtil
import com.ralritia.tcyh.util.PageUtil
import java.util.Date

class MineActivityPresenter(activity: BaseActivity) : BaseActivityPresenter<IMineView>(activity) {

    /**
     * Lazily created on first access and reused for every later request from this presenter.
     */
    val userService: UserServiceImpl by lazy {
        UserServiceImpl()
    }

    /**
     * Used only for the bind-bank SMS code and account cancellation; all other calls go through
     * userService.
     */
    private val profitRep: UserRepository by lazy {
        UserRepository()
    }

    /**
     * Next page to request, starting at 1, shared by the cash-record and profit-record loaders, so
     * refreshing either one restarts paging for both.
     */
    private var pageNum = 1

    /**
     * Rows accumulated across cash-record pages, cleared by refreshCashWithdrawalRecord and
     * appended to by each non-empty page.
     */
    var recordList: MutableList<CashRecord> = mutableListOf()

    var bindBankInfoList: MutableList<BindBankInfo> = mutableListOf()

    var profitList: MutableList<IncomeDetailRes> = mutableListOf()

    /**
     * Profit-record rows accumulated across pages, already wrapped for the multi-type adapter by
     * convertProfitItem.
     */
    var settlementIncomeList: MutableList<SettlementIncomeMultiItem> = mutableListOf()

    fun getDetails() {
        submit(
            userService.getDetails(), DefaultObserver(
                getMContext() as PermissionActivity,
                getLifecycleProvider(),
                getMRootView(),
                {
                    getMRootView().detail(it)

                })
        )
    }

    /**
     * DefaultEmptyObserver is used where the callback needs no response payload, only the signal
     * that the call finished.
     */
    fun updTel(phoneInfo: PhoneUpdateReq) {
        submit(userService.updTel(phoneInfo), DefaultEmptyObserver(getMContext(), getLifecycleProvider(), getMRootView(), {
            getMRootView().updatePhoneSuccess()
        })
        )
    }

    fun sendCaptcha(phone: String, type: Int) {
        // The request body pairs a fixed first field with the phone and the caller's type code,
        // passed through unchanged.
        submit(userService.sendCaptcha(SmsVO("mc", phone, type)), DefaultEmptyObserver(getMContext(), getLifecycleProvider(), getMRootView(), {
            getMRootView().updateViewForSMSCode()
        })
        )
    }

    fun sendEditPhoneCode(phoneNum: String) {
        submit(
            userService.sendEditPhoneCode(phoneNum),
            DefaultEmptyObserver(getMContext(), getLifecycleProvider(), getMRootView(), {
                getMRootView().updateViewForSMSCode()
            })
        )
    }

    /**
     * Shows a toast before handing the response to the view, so the toast appears even if the view
     * ignores the payload.
     */
    fun sendBindBankCode(mobile: String) {
        submit(
            profitRep.sendBindBankCode(mobile),
            DefaultObserver(getMContext() as PermissionActivity, getLifecycleProvider(), getMRootView(), {
                ToastUtils.show(R.string.captcha_send_success)
                getMRootView().sendBindBankCode(it)
            })
        )
    }

    fun myProfit() {
        submit(userService.myIncome(), DefaultObserver(getMContext() as PermissionActivity, getLifecycleProvider(), getMRootView(), {
            getMRootView().refreshProfit(it)
        })
        )
    }

    /**
     * A null cashInfo sends nothing and never notifies the view.
     */
    fun cashWithdrawal(cashInfo: CashInfo?) {
        if (cashInfo != null) {
            submit(
                userService.cashApply(cashInfo),
                DefaultEmptyObserver(getMContext(), getLifecycleProvider(), getMRootView(), {
                    getMRootView().success()
                })
            )
        }
    }

    /**
     * Response handling for requests of PageUtil.PAGE_SIZE rows: an empty first page clears the
     * list and reports 0; an empty later page reports 2 and leaves the list as is; any rows are
     * appended and report 1.
     */
    private fun cashWithdrawalRecord() {
        submit(userService.cashRecordList(pageNum, PageUtil.PAGE_SIZE), DefaultListObserver(getMContext(), getLifecycleProvider(), getMRootView(), {
            when {
                pageNum == 1 && it.isEmpty() -> {
                    recordList.clear()
                    getMRootView().refreshView(0)
                }
                it.isEmpty() -> {
                    getMRootView().refreshView(2)
                }
                else -> {
                    recordList.addAll(it)
                    getMRootView().refreshView(1)
                }
            }
            // Runs after every response, empty ones included; e.g. if page 3 comes back empty, the
            // next "more" call asks for page 4.
            pageNum++
        })
        )
    }

    /**
     * Clearing and resetting before the request means the first response lands in an empty list at
     * page 1.
     */
    fun refreshCashWithdrawalRecord() {
        recordList.clear()
        pageNum = 1
        cashWithdrawalRecord()
    }

    fun moreCashWithdrawalRecord() {
        cashWithdrawalRecord()
    }

    fun bankCardList() {
        // The list is cleared before the request, so it stays empty while the call is pending and
        // after it fails.
        bindBankInfoList.clear()
        submit(userService.bankCardList(), DefaultObserver(getMContext() as PermissionActivity, getLifecycleProvider(), getMRootView(), {
            if (it.isNotEmpty()) {
                bindBankInfoList.addAll(it)
                getMRootView().refreshView(1)
            } else {
                getMRootView().refreshView(0)
            }
        })
        )
    }

    /**
     * With a cached list, selectedBankCard is called once for each card whose mark is 2, which can
     * be more than once.
     */
    fun selectedBankCard() {
        if (bindBankInfoList.isNotEmpty()) {
            bindBankInfoList.forEach {
                if (it.mark == 2) {
                    getMRootView().selectedBankCard(it)
                }
            }
        } else {
            // The fetched cards are not stored in bindBankInfoList, so another call with an empty
            // cache requests the list again.
            submit(userService.bankCardList(), DefaultObserver(getMContext() as PermissionActivity, getLifecycleProvider(), getMRootView(), {
                if (it.isNotEmpty()) {
                    it.forEach { bindBankInfo ->
                        if (bindBankInfo.mark == 2) {
                            getMRootView().selectedBankCard(bindBankInfo)
                            // Leaves the observer's callback after the first card with mark 2, so
                            // the view gets at most one selection on this path.
                            return@DefaultObserver
                        }
                    }
                }
            })
            )
        }
    }

    fun bindBankCard(bindBankInfo: BindBankInfo) {
        submit(
            userService.bindBankCard(bindBankInfo),
            DefaultEmptyObserver(getMContext(), getLifecycleProvider(), getMRootView(), {
                getMRootView().success()
            })
        )
    }

    /**
     * Both values must be non-null, or no request is made; the position goes back to the view so
     * it can remove that row.
     */
    fun deleteBankCard(bankCardBindingId: Long?, position: Int?) {
        if (bankCardBindingId != null && position != null) {
            submit(userService.unbindBankCard(bankCardBindingId), DefaultEmptyObserver(getMContext(), getLifecycleProvider(), getMRootView(), {
                getMRootView().deleteBankSuccess(position)
            })
            )
        }
    }

    fun pendingSettlementIncome() {
        submit(userService.pendingSettlementIncome(), DefaultObserver(getMContext() as PermissionActivity, getLifecycleProvider(), getMRootView(), {
            getMRootView().pendingSettlementIncome(it)
        })
        )
    }

    // Only formats the date; no request is sent and the result is not used.
    private fun profitDetailList(date: Date, type: Int) {
        val format = DateFormatUtil.yyyy_MM_dd()
        format.format(date)
    }

    /**
     * Resets the pageNum shared with the record loaders and clears profitList, which
     * profitDetailList never refills.
     */
    fun refreshProfitDetailList(date: Date, type: Int) {
        pageNum = 1
        profitList.clear()
        profitDetailList(date, type)
    }

    fun moreProfitDetailList(date: Date, type: Int) {
        profitDetailList(date, type)
    }

    /**
     * Nothing is sent unless both bounds are non-null; the bounds pass through as strings and the
     * last argument is the fixed value 3.
     */
    private fun profitRecord(startTime: String?, endTime: String?) {
        if (startTime != null && endTime != null) {
            submit(
                userService.detailedListOfBenefits(pageNum, PageUtil.PAGE_SIZE, startTime, endTime, 3),
                DefaultListObserver(getMContext(), getLifecycleProvider(), getMRootView(), {
                    when {
                        // Reports 0 whether or not earlier pages were loaded, and leaves pageNum
                        // unchanged, so the next "more" call requests the same page.
                        it.isEmpty() -> {
                            getMRootView().refreshView(0)
                        }
                        else -> {
                            settlementIncomeList.addAll(convertProfitItem(it))
                            getMRootView().refreshView(1)
                            // The counter advances only when rows arrive, unlike
                            // cashWithdrawalRecord, which advances it on every response.
                            pageNum++
                        }
                    }
                })
            )
        }
    }

    fun refreshProfitRecord(startTime: String?, endTime: String?) {
        pageNum = 1
        settlementIncomeList.clear()
        profitRecord(startTime, endTime)
    }

    fun moreProfitRecord(startTime: String?, endTime: String?) {
        profitRecord(startTime, endTime)
    }

    /**
     * A null id sends nothing; the inner it is the response and shadows the id.
     */
    fun profitStatementDetail(settlementId: Long?) {
        settlementId?.let {
            submit(userService.settlementDetailsById(it), DefaultObserver(getMContext() as PermissionActivity, getLifecycleProvider(), getMRootView(), {
                getMRootView().profitStatementDetail(it)
            })
            )
        }
    }

    /**
     * The response is not used; the view only gets success() after the call completes.
     */
    fun feedBack(feedbackReq: FeedbackReq?) {
        feedbackReq?.let {
            submit(userService.feedback(it), DefaultObserver(getMContext() as PermissionActivity, getLifecycleProvider(), getMRootView(), {
                getMRootView().success()
            })
            )
        }
    }

    /**
     * Builds a new list with one item per response, in response order, each holding its response
     * as record.
     */
    private fun convertProfitItem(it: List<SettlementIncomeRes>): MutableList<SettlementIncomeMultiItem> {
        val list = mutableListOf<SettlementIncomeMultiItem>()
        it.forEach { res ->
            val item = SettlementIncomeMultiItem(1)
            // Every item is built with type 1.
            item.record = res
            list.add(item)
        }
        return list
    }

    /**
     * The cancellation response is passed to the view, which decides what follows.
     */
    fun cancellationAccount(req: CancelAccountReq) {
        submit(profitRep.cancellationAccount(req), DefaultObserver(getMContext() as PermissionActivity, getLifecycleProvider(), getMRootView(), {
            getMRootView().cancellationAccount(it)
        })
        )
    }

}
