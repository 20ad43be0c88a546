/*
 * Presenter behind IAuthView for the account screens: phone change and captchas, profile details,
 * earnings, withdrawals, bank cards, benefit records and feedback. Each public method builds a
 * request on userService or profitRep and hands it to submit. The observer it uses is tied to
 * lifecycleProvider and mRootView, and its success callback reports back to mRootView. Paged
 * results pile up in the public mutable lists here and share the single pageNum counter, so each
 * refresh method resets that counter and clears its list before the matching more method continues
 * from there.
 */
package com.ralritia.tcyh.main.presenter

import android.app.Activity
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
import com.ralritia.provider.data.request.FeedbackReq
import com.ralritia.provider.data.request.PhoneUpdateReq
import com.ralritia.provider.data.request.SmsVO
import com.ralritia.provider.data.response.IncomeDetailRes
import com.ralritia.provider.data.response.SettlementIncomeRes
import com.ralritia.provider.service.UserRepository
import com.ralritia.provider.service.UserServiceImpl
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.mine.SettlementIncomeMultiItem
import com.ralritia.tcyh.main.view.IAuthView
import com.ralritia.tcyh.util.DateFormatUtil
import com.ralritia.tcyh.util.PageUtil
import java.util.Date

class AuthPresenter(activity: BaseActivity) : BaseActivityPresenter<IAuthView>(activity) {


    /**
     * Created on first access; public, unlike profitRep.
     */
    val userService: UserServiceImpl by lazy {
        UserServiceImpl()
    }

    /**
     * Used only by sendBindBankCode.
     */
    private val profitRep: UserRepository by lazy {
        UserRepository()
    }

    /**
     * Next 1-based page to request; one counter serves both the withdrawal record and the benefit
     * record paging.
     */
    private var pageNum = 1

    /**
     * Rows accumulated across pages; refresh methods clear them, more methods append.
     */
    var recordList: MutableList<CashRecord> = ArrayList()
    var bindBankInfoList: MutableList<BindBankInfo> = ArrayList()
    var profitList: MutableList<IncomeDetailRes> = ArrayList()
    var settlementIncomeList: MutableList<SettlementIncomeMultiItem> = ArrayList()

    fun queryPre() {
        // The cast throws ClassCastException if the hosting activity is not a PermissionActivity;
        // the methods using DefaultObserver share this requirement.
        userService.queryPre().submit(DefaultObserver(mContext as PermissionActivity, lifecycleProvider, mRootView, { s -> mRootView.getPre(s) }))
    }

    fun getDetails() {
        userService.getDetails().submit(DefaultObserver(mContext as PermissionActivity, lifecycleProvider, mRootView, { entity -> mRootView.detail(entity) }))
    }

    fun updTel(phoneInfo: PhoneUpdateReq) {
        userService.updTel(phoneInfo).submit(
            DefaultEmptyObserver(mContext as Activity, lifecycleProvider, mRootView, { mRootView.updatePhoneSuccess() }))
    }

    /**
     * 验证本人身份获取验证码
     */
    fun sendCaptcha(phone: String, type: Int) {
        // The fixed first argument and type go into SmsVO unchanged; success only calls
        // updateViewForSMSCode.
        userService.sendCaptcha(SmsVO("mc", phone, type)).submit(
            DefaultEmptyObserver(mContext as Activity, lifecycleProvider, mRootView,
                { mRootView.updateViewForSMSCode() }))
    }

    /**
     * 修改手机号获取验证码
     */
    fun sendEditPhoneCode(phoneNum: String) {
        userService.sendEditPhoneCode(phoneNum).submit(
            DefaultEmptyObserver(mContext as Activity, lifecycleProvider, mRootView,
                { mRootView.updateViewForSMSCode() }))
    }

    /**
     * 发送个人绑卡验证码
     */
    fun sendBindBankCode(mobile: String) {
        profitRep.sendBindBankCode(mobile).submit(
            DefaultObserver(mContext as PermissionActivity, lifecycleProvider, mRootView) { res ->
                ToastUtils.show(R.string.captcha_send_success)
                // The toast is shown before the response reaches the view.
                mRootView.sendBindBankCode(res)
            }
        )
    }

    /**我的收益*/
    fun myProfit() {
        userService.myIncome().submit(
            DefaultObserver(mContext as PermissionActivity,
                lifecycleProvider,
                mRootView) { res -> mRootView.refreshProfit(res) })
    }


    //提现申请
    fun cashWithdrawal(cashInfo: CashInfo?) {
        // A null cashInfo sends no request, and the view gets no callback.
        cashInfo?.let {
            userService.cashApply(it).submit(
                DefaultEmptyObserver(mContext as Activity, lifecycleProvider, mRootView,
                    onSuccess = { mRootView.success() }))
        }
    }

    //提现记录
    private fun cashWithdrawalRecord() {
        userService.cashRecordList(pageNum, PageUtil.PAGE_SIZE).submit(
            DefaultListObserver(mContext as Activity, lifecycleProvider, mRootView,
                { list ->
                    if (pageNum == 1 && list.isEmpty()) {
                        // An empty first page wipes any rows and reports state 0.
                        recordList.clear()
                        mRootView.refreshView(0)
                    } else {
                        if (list.isEmpty()) {
                            // An empty later page keeps the rows already loaded and reports state
                            // 2.
                            mRootView.refreshView(2)
                        } else {
                            recordList.addAll(list)
                            mRootView.refreshView(1)
                        }
                    }
                    // Runs after every response, empty ones included: page 2 coming back empty
                    // still moves pageNum to 3.
                    ++pageNum
                }))
    }

    fun refreshCashWithdrawalRecord() {
        // Clearing before the first page arrives keeps old rows from being appended to again.
        recordList.clear()
        pageNum = 1
        cashWithdrawalRecord()
    }

    fun moreCashWithdrawalRecord() {
        cashWithdrawalRecord()
    }

    /*绑定的银行卡列表*/
    fun bankCardList() {
        // Cleared before the request, so the list stays empty while it is in flight; a null or
        // empty reply reports state 0.
        bindBankInfoList.clear()
        userService.bankCardList().submit(
            DefaultObserver(mContext as PermissionActivity,
                lifecycleProvider,
                mRootView) { list ->
                if (!list.isNullOrEmpty()) {
                    bindBankInfoList.addAll(list)
                    mRootView.refreshView(1)
                } else
                    mRootView.refreshView(0)
            })
    }

    /*默认银行卡*/
    fun selectedBankCard() {
        // With cards already cached, every card whose mark is 2 is reported, not only the first.
        if (bindBankInfoList.isNotEmpty()) {
            bindBankInfoList.forEach {
                if (it.mark == 2) {
                    mRootView.selectedBankCard(it)
                }
            }
        } else {
            // The fetched cards are not stored in bindBankInfoList, so the next call fetches again
            // if the list is still empty.
            userService.bankCardList().submit(
                DefaultObserver(mContext as PermissionActivity,
                    lifecycleProvider,
                    mRootView) {
                    if (!it.isNullOrEmpty()) {
                        for (info in it) {
                            if (info.mark == 2) {
                                mRootView.selectedBankCard(info)
                                // Only the first card with mark 2 is reported from a fresh fetch.
                                break
                            }
                        }
                    }
                })
        }
    }

    /**绑定银行卡*/
    fun bindBankCard(bindBankInfo: BindBankInfo) {
        userService.bindBankCard(bindBankInfo).submit(
            DefaultEmptyObserver(mContext as Activity, lifecycleProvider, mRootView,
                onSuccess = { mRootView.success() }))
    }

    /**删除银行卡*/
    fun deleteBankCard(bankCardBindingId: Long?, position: Int?) {
        // Both arguments must be non-null, otherwise nothing is sent; position is only echoed back
        // to deleteBankSuccess.
        bankCardBindingId?.let {
            position?.let { p ->
                userService.unbindBankCard(it).submit(DefaultEmptyObserver(mContext as Activity,
                    lifecycleProvider, mRootView, onSuccess = { mRootView.deleteBankSuccess(p) }))
            }
        }
    }

    /*待结算收益*/
    fun pendingSettlementIncome() {
        userService.pendingSettlementIncome().submit(
            DefaultObserver(mContext as PermissionActivity,
                lifecycleProvider,
                mRootView) { res -> mRootView.pendingSettlementIncome(res) })
    }

    /*收益明细*/
    private fun profitDetailList(date: Date, type: Int) {
        // The formatted date is not kept, and no request is sent here.
        DateFormatUtil.yyyy_MM_dd().format(date)
    }


    fun refreshProfitDetailList(date: Date, type: Int) {
        // Resets the shared pageNum, which also restarts where moreCashWithdrawalRecord and
        // moreProfitRecord continue.
        pageNum = 1
        profitList.clear()
        profitDetailList(date, type)
    }

    fun moreProfitDetailList(date: Date, type: Int) {
        profitDetailList(date, type)
    }

    /*用户权益明细列表*/
    private fun profitRecord(startTime: String?, endTime: String?) {
        // If either bound is null, no request is sent; after refreshProfitRecord the cleared list
        // then stays empty with no view update.
        if (startTime!=null&&endTime!=null){
            userService.detailedListOfBenefits(pageNum, PageUtil.PAGE_SIZE,startTime, endTime,3).submit(
                DefaultListObserver(mContext as Activity, lifecycleProvider, mRootView,
                    {  res ->
                        if (res.isEmpty()) {
                            // Example: page 1 empty gives state 0, while page 3 empty after two
                            // full pages gives state 2 and keeps the earlier rows.
                            mRootView.refreshView(if (pageNum == 1) 0 else 2)
                        } else {
                            settlementIncomeList.addAll(convertProfitItem(res))
                            mRootView.refreshView(1)
                            // Only a non-empty page advances pageNum, so an empty reply is asked
                            // for again on the next more call.
                            ++pageNum
                        }
                    }))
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

    /**收益结算单详情*/
    fun profitStatementDetail(settlementId: Long?) {
        // A null settlementId skips the request.
        if (settlementId!=null){
            userService.settlementDetailsById(settlementId)
                .submit(DefaultObserver(mContext as PermissionActivity,
                    lifecycleProvider,
                    mRootView) { res ->
                    mRootView.profitStatementDetail(res)
                })
        }
    }

    /**
     * 提交意见反馈
     */
    fun feedBack(feedbackReq: FeedbackReq?) {
        feedbackReq?.let {
            userService.feedback(it).submit(
                DefaultObserver(mContext as PermissionActivity, lifecycleProvider, mRootView) {
                    // The reply value is ignored; only success is reported.
                    mRootView.success()
                })
        }
    }

    /**
     * Wraps each SettlementIncomeRes as the record of its own SettlementIncomeMultiItem, in the
     * same order, one item per input.
     */
    private fun convertProfitItem(items: List<SettlementIncomeRes>): List<SettlementIncomeMultiItem> {
        val list: MutableList<SettlementIncomeMultiItem> = ArrayList()
        items.forEach {
            val toDay = SettlementIncomeMultiItem(1)
            // Every item becomes view type 1.
            toDay.record = it
            list.add(toDay)
        }
        return list
    }

}
