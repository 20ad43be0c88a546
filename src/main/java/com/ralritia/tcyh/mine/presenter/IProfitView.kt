/*
 * Callback contract that a profit screen implements so a presenter can push request results back
 * to it. Every method has an empty default body, so a view overrides only the callbacks its screen
 * needs, and the rest do nothing when called. It extends BaseView, which is the type of the
 * mRootView that ProfitPresenter hands to its observers.
 */
package com.ralritia.tcyh.mine.presenter

import com.ralritia.mvplibrary.presenter.view.BaseView
import com.ralritia.provider.data.BindBankInfo
import com.ralritia.provider.data.response.IncomeBreakdownRes
import com.ralritia.provider.data.response.IncomeRes
import com.ralritia.provider.data.response.UserIdenAuthenInfo

/**
 *   desc   : 收益View层
 */
interface IProfitView : BaseView {

    /**
     * 刷新收益
     */
    fun refreshProfit(incomeRes: IncomeRes?) {}

    /**
     * 收益明细
     */
    fun profitOrderDetail() {}

    /**
     * 提现详情
     */
    fun cashWithdrawalDetail() {}

    /**
     * 操作成功
     */
    fun success() {}

    /**
     * 刷新界面
     */
    fun refreshView(type: Int) {}

    /**
     * 选中的银行卡
     */
    fun selectedBankCard(bindBankInfo: BindBankInfo?) {}

    /**
     * 是否认证
     */
    fun isAuthen(data: Boolean?) {}

    /**
     * ProfitPresenter.auth calls this with the identity data from the auth response, and the
     * parameter type allows null.
     */
    fun authentication(userIdenAuthenInfo: UserIdenAuthenInfo?){}

    /**
     * 更新界面验证码
     */
    fun updateViewForSMSCode() {}

    /**
     * 结果
     */
    fun result(success: Boolean?){}

    /**
     * 删除银行卡
     */
    fun deleteBankSuccess(position: Int) {}

    /**
     * 账单明细
     */
    fun statementDetail(incomeBreakdownRes: IncomeBreakdownRes?) {}

}
