/*
 * Declares the user and account operations as calls that each return an RxJava Observable of a
 * response wrapper. UserRepository has methods with the same names and signatures that turn each
 * one into a remote call, but it does not declare this interface. Calls that only report success
 * return EmptyResp, and those with data return BaseResp around a payload. Paged lists take pageNum
 * and pageSize, and the income lists also take a type, date or time range.
 */
package com.ralritia.provider.service

import com.ralritia.basemodule.basedata.IdentityReq
import com.ralritia.basemodule.basedata.LoginResponse
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.CashDataListRes
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.provider.data.PullNewIncomeDataListRes
import com.ralritia.provider.data.BindBankInfo
import com.ralritia.provider.data.CashInfo
import com.ralritia.provider.data.CashRecord
import com.ralritia.provider.data.request.CheckCaptchaReq
import com.ralritia.provider.data.request.FeedbackReq
import com.ralritia.provider.data.request.ForgetPasswordReq
import com.ralritia.provider.data.request.PhoneUpdateReq
import com.ralritia.provider.data.request.SmsVO
import com.ralritia.provider.data.response.IncomeBreakdownRes
import com.ralritia.provider.data.response.IncomeDetailRes
import com.ralritia.provider.data.response.IncomeRes
import com.ralritia.provider.data.response.MedicalDepartmentRes
import com.ralritia.provider.data.response.PendingSettlementIncomeListRes
import com.ralritia.provider.data.response.PendingSettlementIncomeRes
import com.ralritia.provider.data.response.PullNewIncomeDetailRes
import com.ralritia.provider.data.response.SettlementIncomeRes

import io.reactivex.Observable

/**
 * Covers a subset of UserRepository's methods: the prescription, share, withdrawal detail, phone
 * and bank code, qualification update, group member and account cancellation calls have no
 * counterpart here.
 */
interface UserService {
    /**
     * loginMark may be null, and the signature lets callers pass null without a check; success
     * carries no data beyond EmptyResp.
     */
    fun logout(loginMark: String?): Observable<EmptyResp>

    /**
     * 发送验证码验证结果：EmptyResp
     */
    fun sendCaptcha(smsVO: SmsVO): Observable<EmptyResp>

    /**
     * 登录及注册，返回LoginResponse
     */
    fun loginOrSendSMS(checkSmsVO: CheckCaptchaReq): Observable<BaseResp<LoginResponse>>

    /**
     * 忘记密码，返回EmptyResp
     */
    fun forgetPassword(request: ForgetPasswordReq): Observable<EmptyResp>

    /**
     * 保存身份，返回PeopleInfoEntity
     */
    fun saveIdentity(request: IdentityReq): Observable<BaseResp<PeopleInfoEntity>>

    /**
     * 保存基本信息，返回PeopleInfoEntity
     */
    fun saveInformation(userInfo: PeopleInfoEntity): Observable<BaseResp<PeopleInfoEntity>>

    /**
     * 保存资质信息，返回PeopleInfoEntity
     */
    fun saveQualifications(userInfo: PeopleInfoEntity): Observable<BaseResp<PeopleInfoEntity>>

    /**
     * 获取个人信息 用户信息，返回PeopleInfoEntity
     */
    fun getDetails(): Observable<BaseResp<PeopleInfoEntity>>

    /**
     * 绑定/修改手机号，EmptyResp
     */
    fun updTel(phoneInfo: PhoneUpdateReq): Observable<EmptyResp>

    /**
     * 科室
     */
    fun getMedicalDepartment(): Observable<BaseResp<List<MedicalDepartmentRes>>>

    /**
     * 绑定银行卡列表
     */
    fun bankCardList(): Observable<BaseResp<List<BindBankInfo>>>

    /**
     * 绑定银行卡，返回EmptyResp
     */
    fun bindBankCard(bindBankInfo: BindBankInfo): Observable<EmptyResp>

    /**
     * 解绑银行卡，返回EmptyResp
     */
    fun unbindBankCard(bankCardId: Long): Observable<EmptyResp>

    /**
     * 申请提现，返回EmptyResp
     */
    fun cashApply(cashInfo: CashInfo): Observable<EmptyResp>

    /**
     * 记录
     */
    fun cashRecordList(pageNum: Int, pageSize: Int): Observable<BaseResp<DataListRes<CashRecord>>>

    /**
     * 服务端收益中心接口---我的收益
     */
    fun myIncome(): Observable<BaseResp<IncomeRes>>

    /**
     * 签约医生待结算收益
     */
    fun pendingSettlementIncome(): Observable<BaseResp<PendingSettlementIncomeRes>>

    /**
     * 签约医生 -- 未结算记录
     */
    fun pendingSettlementIncomeList(pageNum: Int, pageSize: Int,type: Int): Observable<BaseResp<DataListRes<PendingSettlementIncomeListRes>>>

    /**
     * 收益明细列表（已结算）
     */
    fun detailedListOfBenefits(pageNum: Int, pageSize: Int, startTime: String, endTime: String, serviceType: Int): Observable<BaseResp<DataListRes<SettlementIncomeRes>>>

    /**
     * 获取收益详情列表
     */
    fun incomeBreakdownList(date: String, pageNum: Int, pageSize: Int, type: Int): Observable<BaseResp<CashDataListRes<IncomeDetailRes>>>

    /**
     * 进入结算明细详情页面
     */
    fun settlementDetailsById(settlementId: Long): Observable<BaseResp<IncomeBreakdownRes>>

    /**
     * 意见反馈
     */
    fun feedback(feedbackReq: FeedbackReq): Observable<BaseResp<String>>

    /**
     * 拉新收益详情列表
     */
    fun pullNewIncomeBreakdownList(date: String, pageNum: Int, pageSize: Int, type: Int): Observable<BaseResp<PullNewIncomeDataListRes<PullNewIncomeDetailRes>>>
}
