/*
 * Implements UserService by passing every call, with its arguments unchanged, to one
 * UserRepository and returning that repository's RxJava Observable as is. No mapping, threading,
 * caching or error handling is added here, so subscribers get exactly what the repository's stream
 * emits, errors included. All methods share the same repository instance, which is created on
 * first use. Methods marked override make up the UserService contract. The other public methods,
 * such as the prescription, goods-search and sharing calls, can only be reached through a
 * reference typed as UserServiceImpl.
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
import com.ralritia.provider.data.request.AddMultiplePreReq
import com.ralritia.provider.data.request.CheckCaptchaReq
import com.ralritia.provider.data.request.FeedbackReq
import com.ralritia.provider.data.request.ForgetPasswordReq
import com.ralritia.provider.data.request.PhoneUpdateReq
import com.ralritia.provider.data.request.PrescriptionReq
import com.ralritia.provider.data.request.SmsVO
import com.ralritia.provider.data.response.CashDetailRes
import com.ralritia.provider.data.response.IncomeBreakdownRes
import com.ralritia.provider.data.response.IncomeDetailRes
import com.ralritia.provider.data.response.IncomeRes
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

class UserServiceImpl : UserService {

    /**
     * Built on first access by any method and then reused. Kotlin's default lazy is synchronized,
     * so concurrent first calls still get a single instance.
     */
    private val userRepository: UserRepository by lazy { UserRepository() }
    override fun sendCaptcha(smsVO: SmsVO): Observable<EmptyResp> {
        return userRepository.sendCaptcha(smsVO)
    }


    /**
     * Not part of UserService, so callers holding only the interface cannot see it. The phone
     * number is forwarded as a raw string without any checks.
     */
    fun sendEditPhoneCode(phoneNum: String): Observable<EmptyResp> {
        return userRepository.sendEditPhoneCode(phoneNum)
    }



    override fun loginOrSendSMS(checkSmsVO: CheckCaptchaReq): Observable<BaseResp<LoginResponse>> {
        return userRepository.loginOrSendSMS(checkSmsVO)
    }

    override fun forgetPassword(request: ForgetPasswordReq): Observable<EmptyResp> {
        return userRepository.forgetPassword(request)
    }

    /**
     * Sends identity data and passes back the people-info entity that the repository's stream
     * emits.
     */
    override fun saveIdentity(request: IdentityReq): Observable<BaseResp<PeopleInfoEntity>> {
        return userRepository.saveIdentity(request)
    }

    override fun saveInformation(userInfo: PeopleInfoEntity): Observable<BaseResp<PeopleInfoEntity>> {
        return userRepository.saveInformation(userInfo)
    }

    override fun saveQualifications(userInfo: PeopleInfoEntity): Observable<BaseResp<PeopleInfoEntity>> {
        return userRepository.saveQualifications(userInfo)
    }


    /**
     * Not an override, so it exists only on this class, unlike saveQualifications, which is part
     * of the interface.
     */
    fun updateQualifications(userInfo: PeopleInfoEntity): Observable<BaseResp<PeopleInfoEntity>> {
        return userRepository.updateQualifications(userInfo)
    }

    fun queryPre(): Observable<BaseResp<String>> {
        return userRepository.queryPre()
    }

    fun postPre(prescriptionReq: PrescriptionReq): Observable<BaseResp<String>> {
        return userRepository.postPre(prescriptionReq)
    }


    /**
     * The response payload is typed Any, so callers must cast or ignore the body.
     */
    fun addMultiplePre(info : AddMultiplePreReq): Observable<BaseResp<Any>>{
        return userRepository.addMultiplePre(info)
    }


    fun queryPreId(id: String): Observable<BaseResp<PrescriptionRes>> {
        return userRepository.queryPreId(id)
    }


    /**
     * Returns a list of prescriptions for one order number, whereas queryPreId returns a single
     * prescription by its id.
     */
    fun queryOrderPre(orderNum: String): Observable<BaseResp<ArrayList<PrescriptionRes>>> {
        return userRepository.queryOrderPre(orderNum)
    }


    fun queryPreTag(chineseName: String): Observable<BaseResp<DataListRes<PreTagRes>>> {
        return userRepository.queryPreTag(chineseName)
    }

    /**
     * shopCode and chineseMedicine default to null, but they come before pageNum and pageSize,
     * which have no defaults. To skip them, callers must name the paging arguments, e.g.
     * searchGood("x", pageNum = 1, pageSize = 20), which forwards ("x", null, null, 1, 20).
     */
    fun searchGood(name:String, shopCode:String? = null, chineseMedicine:String?=null,  pageNum  : Int, pageSize  : Int): Observable<BaseResp<DataListRes<MedicinesRes>>> {
        return userRepository.searchGood(name,shopCode, chineseMedicine, pageNum, pageSize)
    }


    override fun getMedicalDepartment(): Observable<BaseResp<List<MedicalDepartmentRes>>> {
        return userRepository.getMedicalDepartment()
    }


    override fun getDetails(): Observable<BaseResp<PeopleInfoEntity>> {
        return userRepository.getDetails()
    }

    override fun updTel(phoneInfo: PhoneUpdateReq): Observable<EmptyResp> {
        return userRepository.updTel(phoneInfo)
    }

    override fun bankCardList(): Observable<BaseResp<List<BindBankInfo>>> {
        return userRepository.bankCardList()
    }

    override fun bindBankCard(bindBankInfo: BindBankInfo): Observable<EmptyResp> {
        return userRepository.bindBankCard(bindBankInfo)
    }

    /**
     * The card id is forwarded as a Long exactly as given, and no existence check happens here.
     */
    override fun unbindBankCard(bankCardId: Long): Observable<EmptyResp> {
        return userRepository.unbindBankCard(bankCardId)
    }

    override fun cashApply(cashInfo: CashInfo): Observable<EmptyResp> {
        return userRepository.cashApply(cashInfo)
    }

    /**
     * Page number and size are passed straight through. Any rules on zero, negative or
     * out-of-range values are left to the repository and the server.
     */
    override fun cashRecordList(
        pageNum: Int,
        pageSize: Int
    ): Observable<BaseResp<DataListRes<CashRecord>>> {
        return userRepository.cashRecordList(pageNum, pageSize)
    }

    override fun myIncome(): Observable<BaseResp<IncomeRes>> {
        return userRepository.myIncome()
    }

    override fun pendingSettlementIncome(): Observable<BaseResp<PendingSettlementIncomeRes>> {
        return userRepository.pendingSettlementIncome()
    }

    /**
     * type is an opaque Int filter that is forwarded untouched, together with the paging values.
     */
    override fun pendingSettlementIncomeList(
        pageNum: Int,
        pageSize: Int,
        type: Int
    ): Observable<BaseResp<DataListRes<PendingSettlementIncomeListRes>>> {
        return userRepository.pendingSettlementIncomeList(pageNum, pageSize, type)
    }

    /**
     * startTime and endTime are strings that are not parsed or validated here. Their format must
     * be whatever the repository and server accept.
     */
    override fun detailedListOfBenefits(
        pageNum: Int,
        pageSize: Int,
        startTime: String,
        endTime: String,
        serviceType: Int
    ): Observable<BaseResp<DataListRes<SettlementIncomeRes>>> {
        return userRepository.detailedListOfBenefits(
            pageNum, pageSize, startTime, endTime, serviceType
        )
    }

    /**
     * Unlike the other paged lists, this one is wrapped in CashDataListRes rather than
     * DataListRes.
     */
    override fun incomeBreakdownList(
        date: String,
        pageNum: Int,
        pageSize: Int,
        type: Int
    ): Observable<BaseResp<CashDataListRes<IncomeDetailRes>>> {
        return userRepository.incomeBreakdownList(date, pageNum, pageSize, type)
    }

    /**
     * Looks up one settlement by its Long id and returns its breakdown.
     */
    override fun settlementDetailsById(settlementId: Long): Observable<BaseResp<IncomeBreakdownRes>> {
        return userRepository.settlementDetailsById(settlementId)
    }




    override fun feedback(feedbackReq: FeedbackReq): Observable<BaseResp<String>> {
        return userRepository.feedback(feedbackReq)
    }


    fun shareUrl(): Observable<BaseResp<String>> {
        return userRepository.shareUrl()
    }


    fun getShareList(): Observable<BaseResp<DataListRes<UserVisitRes>>> {
        return userRepository.getShareList()
    }

    fun shareMedicalCareUrl(): Observable<BaseResp<String>> {
        return userRepository.shareMedicalCareUrl()
    }


    fun getMedicalCareShareList(): Observable<BaseResp<DataListRes<UserVisitMedicalCareRes>>> {
        return userRepository.getMedicalCareShareList()
    }

    /**
     * loginMark is nullable and is forwarded as null when absent. How that null is handled is up
     * to the repository.
     */
    override fun logout(loginMark: String?): Observable<EmptyResp> {
        return userRepository.logout(loginMark)
    }


    fun getCashDetail(cashId: String): Observable<BaseResp<CashDetailRes>> {
        return userRepository.getCashDetail(cashId)
    }

    /**
     * Takes the same arguments in the same order as incomeBreakdownList, but the result is wrapped
     * in PullNewIncomeDataListRes instead.
     */
    override fun pullNewIncomeBreakdownList(
        date: String,
        pageNum: Int,
        pageSize: Int,
        type: Int

    ): Observable<BaseResp<PullNewIncomeDataListRes<PullNewIncomeDetailRes>>> {
        return userRepository.pullNewIncomeBreakdownList(date, pageNum, pageSize, type)
    }


}
