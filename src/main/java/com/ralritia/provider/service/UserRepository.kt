/*
 * Turns account, prescription, bank card, withdrawal, income, sharing and group actions into
 * remote calls, and hands back each resulting RxJava Observable without subscribing to it. Every
 * method asks RetrofitFactory.instance for a UserApi service, or an OrderApi service in
 * addMultiplePre, and forwards its arguments to the API method of the same name. Most request
 * objects go through getRequestJsonBody, inherited from BaseRepository, before sending. Ids, page
 * numbers, dates and search strings go in as plain arguments. The class keeps no state of its own;
 * apart from the factory, the only app state it reads is the signed-in user's id in getDetails.
 */
package com.ralritia.provider.service

import com.ralritia.basemodule.basedata.IdentityReq
import com.ralritia.basemodule.basedata.LoginResponse
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.provider.BaseRepository
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.CashDataListRes
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.provider.data.PullNewIncomeDataListRes
import com.ralritia.basemodule.provider.net.RetrofitFactory
import com.ralritia.provider.api.OrderApi
import com.ralritia.provider.api.UserApi
import com.ralritia.provider.data.BindBankInfo
import com.ralritia.provider.data.CashInfo
import com.ralritia.provider.data.CashRecord
import com.ralritia.provider.data.request.AddMultiplePreReq
import com.ralritia.provider.data.request.CancelAccountReq
import com.ralritia.provider.data.request.CheckCaptchaReq
import com.ralritia.provider.data.request.FeedbackReq
import com.ralritia.provider.data.request.ForgetPasswordReq
import com.ralritia.provider.data.request.PhoneUpdateReq
import com.ralritia.provider.data.request.PrescriptionReq
import com.ralritia.provider.data.request.SendBindBankCodeReq
import com.ralritia.provider.data.request.SendPhoneCodeReq
import com.ralritia.provider.data.request.SmsVO
import com.ralritia.provider.data.response.BindBankCodeRes
import com.ralritia.provider.data.response.CashDetailRes
import com.ralritia.provider.data.response.IncomeBreakdownRes
import com.ralritia.provider.data.response.IncomeDetailRes
import com.ralritia.provider.data.response.IncomeRes
import com.ralritia.provider.data.response.InquiryGroupMembersRes
import com.ralritia.provider.data.response.MedicalDepartmentRes
import com.ralritia.provider.data.response.MedicinesRes
import com.ralritia.provider.data.response.PendingSettlementIncomeListRes
import com.ralritia.provider.data.response.PendingSettlementIncomeRes
import com.ralritia.provider.data.response.PreTagRes
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.provider.data.response.PullNewIncomeDetailRes
import com.ralritia.provider.data.response.SettlementIncomeRes
import com.ralritia.provider.data.response.UserVisitMedicalCareRes
import com.ralritia.provider.data.response.UserVisitRes

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every method asks the factory for the service again at call time and returns at once, so when
 * and on which thread a request runs is left to whoever subscribes.
 */
class UserRepository : BaseRepository() {

    /**
     * loginMark is nullable and is passed on unchanged, so a null value reaches the API as null.
     */
    fun logout(loginMark: String?): Observable<EmptyResp> {
        return RetrofitFactory.instance.createApiService(UserApi::class.java).logout(loginMark)
    }

    // 提现详情
    fun getCashDetail(cashId: String): Observable<BaseResp<CashDetailRes>> {
        // The withdrawal id goes straight to the API method with no request body.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).getCashDetail(cashId)
    }

    fun sendCaptcha(smsVO: SmsVO): Observable<EmptyResp> {
        // The SmsVO is converted by getRequestJsonBody rather than sent field by field.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).sendCaptcha(getRequestJsonBody(smsVO))
    }

    fun sendEditPhoneCode(phoneNum: String): Observable<EmptyResp> {
        // Wraps the bare phone number in SendPhoneCodeReq before conversion, so callers only need
        // the number; the reply carries no data beyond EmptyResp.
        return RetrofitFactory.instance.createApiService(UserApi::class.java)
            .sendEditPhoneCode(getRequestJsonBody(SendPhoneCodeReq(phoneNum)))
    }

    // 发送绑卡验证码
    fun sendBindBankCode(mobile: String): Observable<BaseResp<BindBankCodeRes>> {
        // Same wrapping as sendEditPhoneCode but with SendBindBankCodeReq, and unlike it the reply
        // carries a BindBankCodeRes payload.
        return RetrofitFactory.instance.createApiService(UserApi::class.java)
            .sendBindBankCode(getRequestJsonBody(SendBindBankCodeReq(mobile)))
    }

    fun loginOrSendSMS(checkSmsVO: CheckCaptchaReq): Observable<BaseResp<LoginResponse>> {
        // One call covers both login and registration, and a successful reply carries the
        // LoginResponse.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).loginOrSendSMS(getRequestJsonBody(checkSmsVO))
    }

    // 忘记密码
    fun forgetPassword(request: ForgetPasswordReq): Observable<EmptyResp> {
        // The whole ForgetPasswordReq becomes the request body; success carries no data.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).forgetPassword(getRequestJsonBody(request))
    }

    // 保存身份信息
    fun saveIdentity(request: IdentityReq): Observable<BaseResp<PeopleInfoEntity>> {
        // The server answers with the updated PeopleInfoEntity, which callers can use in place of
        // what they sent.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).saveIdentity(getRequestJsonBody(request))
    }

    // 保存基本信息
    fun saveInformation(userInfo: PeopleInfoEntity): Observable<BaseResp<PeopleInfoEntity>> {
        // The same PeopleInfoEntity type carries the basic information here and the qualification
        // data in the two methods below; only the API method called differs.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).saveInformation(getRequestJsonBody(userInfo))
    }

    // 保存资质信息
    fun saveQualifications(userInfo: PeopleInfoEntity): Observable<BaseResp<PeopleInfoEntity>> {
        // Shares its argument and result types with updateQualifications; which endpoint is hit is
        // the only difference between them.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).saveQualifications(getRequestJsonBody(userInfo))
    }

    fun updateQualifications(userInfo: PeopleInfoEntity): Observable<BaseResp<PeopleInfoEntity>> {
        // UserService declares saveQualifications but not this method.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).updateQualifications(getRequestJsonBody(userInfo))
    }

    // 获取处方
    fun queryPre(): Observable<BaseResp<String>> {
        // Takes no arguments and returns the prescription as a plain string.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).queryPre()
    }

    // 推送处方
    fun postPre(prescriptionReq: PrescriptionReq): Observable<BaseResp<String>> {
        // Converts the PrescriptionReq to a body; the reply payload is a string.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).postPre(getRequestJsonBody(prescriptionReq))
    }

    // 加入多处方
    fun addMultiplePre(info: AddMultiplePreReq): Observable<BaseResp<Any>> {
        // The only method here that goes to OrderApi instead of UserApi; its payload is typed Any,
        // so callers must not rely on its shape.
        return RetrofitFactory.instance.createApiService(OrderApi::class.java).addMultiplePre(getRequestJsonBody(info))
    }

    //获取处方详情
    fun queryPreId(id: String): Observable<BaseResp<PrescriptionRes>> {
        // The prescription id is sent as a plain argument.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).queryPreId(id)
    }

    //获取处方列表
    fun queryOrderPre(
        orderNum: String
    ): Observable<BaseResp<ArrayList<PrescriptionRes>>> {
        // Returns every prescription tied to orderNum as one list, with no paging.
        return RetrofitFactory.instance.createApiService(UserApi::class.java)
            .queryOrderPre(orderNum)
    }

    //获取处方标签
    @GET("api/mc/merchandise/prescription/getDiagnosisTagPageList")
    fun queryPreTag(
        @Query("chineseName") chineseName: String
    ): Observable<BaseResp<DataListRes<PreTagRes>>> {
        // Paging is fixed at page 1 with size 999, so at most 999 tags matching chineseName come
        // back in a single page and callers cannot ask for more.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).queryPreTag(1, 999, chineseName)
    }

    //搜索商品
    fun searchGood(
        name: String,
        shopCode: String? = null,
        chineseMedicine: String? = null,
        pageNum: Int,
        pageSize: Int
    ): Observable<BaseResp<DataListRes<MedicinesRes>>> {
        // shopCode and chineseMedicine default to null and are passed on as null; because they sit
        // before pageNum and pageSize, a caller that omits them must name those two arguments.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).searchGood(name,shopCode,chineseMedicine,pageNum,pageSize)
    }

    //科室
    fun getMedicalDepartment(): Observable<BaseResp<List<MedicalDepartmentRes>>> {
        // Returns the full department list in one reply, without paging.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).getMedicalDepartment()
    }

    ///// 获取个人信息
    fun getDetails(): Observable<BaseResp<PeopleInfoEntity>> {
        // The user id is read from BaseApplication.app.mUserInfoRes at call time and turned into a
        // string, so the request is for whatever user that object holds when this runs.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).getDetails(BaseApplication.app.mUserInfoRes.id.toString())
    }

    // 修改/绑定手机号
    fun updTel(phoneInfo: PhoneUpdateReq): Observable<EmptyResp> {
        // One request both binds a new phone number and replaces an existing one.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).updTel(getRequestJsonBody(phoneInfo))
    }

    // 已绑定银行卡列表
    fun bankCardList(): Observable<BaseResp<List<BindBankInfo>>> {
        // Returns all bound cards as one list, without paging.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).bankCardList()
    }

    // 绑定银行卡
    fun bindBankCard(bindBankInfo: BindBankInfo): Observable<EmptyResp> {
        // The same BindBankInfo type that bankCardList returns is sent here as the request body.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).bindBankCard(getRequestJsonBody(bindBankInfo))
    }

    // 解绑银行卡
    fun unbindBankCard(bankCardId: Long): Observable<EmptyResp> {
        // The card id goes in as a plain Long rather than inside a request body.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).unbindBankCard(bankCardId)
    }

    // 提现
    fun cashApply(cashInfo: CashInfo): Observable<EmptyResp> {
        // The CashInfo is converted to a body; success carries no data.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).cashApply(getRequestJsonBody(cashInfo))
    }

    // 提现记录
    fun cashRecordList(pageNum: Int, pageSize: Int): Observable<BaseResp<DataListRes<CashRecord>>> {
        // pageNum and pageSize go through unchanged, so any paging rules are the server's.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).cashRecordList(pageNum, pageSize)
    }

    // 我的收益
    fun myIncome(): Observable<BaseResp<IncomeRes>> {
        // Takes no arguments; the reply carries the IncomeRes summary.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).myIncome()
    }

    // 待结算
    fun pendingSettlementIncome(): Observable<BaseResp<PendingSettlementIncomeRes>> {
        // Takes no arguments; the reply carries the pending settlement summary.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).pendingSettlementIncome()
    }

    // 待结算列表
    fun pendingSettlementIncomeList(pageNum: Int, pageSize: Int,type :Int): Observable<BaseResp<DataListRes<PendingSettlementIncomeListRes>>> {
        // type is passed through unchanged along with the paging values.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).pendingSettlementIncomeList(pageNum, pageSize,type)
    }

    // 收益明细列表
    fun detailedListOfBenefits(pageNum: Int, pageSize: Int, startTime: String, endTime: String, serviceType: Int): Observable<BaseResp<DataListRes<SettlementIncomeRes>>> {
        // userIdentify is fixed to 1 through a named argument, so callers choose the page, time
        // range and serviceType but never the identity value.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).detailedListOfBenefits(pageNum, pageSize, startTime, endTime, serviceType, userIdentify = 1)
    }

    // 收益详情列表
    fun incomeBreakdownList(date: String, pageNum: Int, pageSize: Int, type: Int): Observable<BaseResp<CashDataListRes<IncomeDetailRes>>> {
        // Unlike the other paged lists here, the payload is wrapped in CashDataListRes rather than
        // DataListRes.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).incomeBreakdownList(date, pageNum, pageSize, type)
    }

    // 结算明细详情
    fun settlementDetailsById(settlementId: Long): Observable<BaseResp<IncomeBreakdownRes>> {
        // The settlement id goes in as a plain Long.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).settlementDetailsById(settlementId)
    }

    // 意见反馈
    fun feedback(feedbackReq: FeedbackReq): Observable<BaseResp<String>> {
        // The FeedbackReq is converted to a body; the reply payload is a string.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).feedback(getRequestJsonBody(feedbackReq))
    }

    // 分享好友
    fun shareUrl(): Observable<BaseResp<String>> {
        // Pairs with getShareList, just as shareMedicalCareUrl pairs with getMedicalCareShareList.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).shareUrl()
    }

    // 历史分享记录
    fun getShareList(): Observable<BaseResp<DataListRes<UserVisitRes>>> {
        // Takes no paging arguments, so callers get whatever single page the API returns.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).getShareList()
    }

    // 分享社区
    fun shareMedicalCareUrl(): Observable<BaseResp<String>> {
        // Same shape as shareUrl but calls a separate API method.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).shareMedicalCareUrl()
    }

    // 历史分享记录 -- 社区
    fun getMedicalCareShareList(): Observable<BaseResp<DataListRes<UserVisitMedicalCareRes>>> {
        // Like getShareList it takes no paging arguments, but its items are
        // UserVisitMedicalCareRes.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).getMedicalCareShareList()
    }

    //账户注销
    fun cancellationAccount(req: CancelAccountReq): Observable<BaseResp<Boolean>> {
        // Unlike the other request objects here, req is handed to the API as is, without
        // getRequestJsonBody; the reply payload is a Boolean.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).cancellationAccount(req)
    }

    //问诊群成员列表
    fun getInquiryGroupMembers(id:String): Observable<BaseResp<InquiryGroupMembersRes>> {
        // The group id is sent as a plain string.
        return  RetrofitFactory.instance.createApiService(UserApi::class.java).getInquiryGroupMembers(id)
    }

    // 拉新收益详情列表
    fun pullNewIncomeBreakdownList(date: String, pageNum: Int, pageSize: Int, type: Int): Observable<BaseResp<PullNewIncomeDataListRes<PullNewIncomeDetailRes>>> {
        // Takes the same arguments as incomeBreakdownList, but its payload is wrapped in
        // PullNewIncomeDataListRes instead of CashDataListRes.
        return RetrofitFactory.instance.createApiService(UserApi::class.java).pullNewIncomeBreakdownList(date, pageNum, pageSize, type)
    }
}
