/*
 * Declares callbacks through which a presenter returns account-area results to a screen. These
 * cover profile details, bank-card binding, selection and deletion, real-name verification, income
 * lists and breakdowns, phone changes and account cancellation. Every member has an empty default
 * body, so an implementer overrides only the callbacks its screen uses; IAuthView builds on this
 * interface.
 */
package com.ralritia.tcyh.main.view

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.mvplibrary.presenter.view.BaseView
import com.ralritia.provider.data.BindBankInfo
import com.ralritia.provider.data.response.BindBankCodeRes
import com.ralritia.provider.data.response.IncomeBreakdownRes
import com.ralritia.provider.data.response.IncomeRes
import com.ralritia.provider.data.response.PendingSettlementIncomeRes

interface IMineView : BaseView {

    /**
     * 基本信息
     */
    fun detail(userInfo: PeopleInfoEntity?) {}

    fun sendBindBankCode(info: BindBankCodeRes) {}

    /**
     * 当前选中银行卡
     */
    fun selectedBankCard(bindBankInfo: BindBankInfo?) {}

    /**
     * 删除银行卡
     */
    fun deleteBankSuccess(position: Int) {}

    /**
     * 实名认证
     */
    fun authen(it: Boolean?) {}

    /**
     * 刷新列表
     */
    fun refreshProfit(incomeRes: IncomeRes?) {}

    /**
     * 刷新待结算列表
     */
    fun pendingSettlementIncome(pendingSettlementIncomeRes: PendingSettlementIncomeRes?) {}

    /**
     * 刷新明细
     */
    fun profitStatementDetail(incomeBreakdownRes: IncomeBreakdownRes?) {}

    /**
     * 成功
     */
    fun success() {}

    /**
     * 切换按钮样式
     */
    fun refreshView(type: Int) {}

    /**
     * 更新手机号
     */
    fun updatePhoneSuccess() {}

    /**
     * 销户成功
     */
    fun cancellationAccount(res: Boolean) {}

    fun updateViewForSMSCode() {}

    /**
     * This and the two overrides below only forward to BaseView, so a screen still gets the base
     * handling unless it overrides them itself.
     */
    override fun onDataNull() {
        super.onDataNull()
    }

    override fun onError(errorMessage: String) {
        super.onError(errorMessage)
    }

    override fun onErrorMessage(errorCode: Int, errorMessage: String) {
        super.onErrorMessage(errorCode, errorMessage)
    }

}
