/*
 * Declares the HTTP endpoints a provider client calls for SMS login and logout, password reset,
 * identity and qualification profiles, invitation and share lists, income, settlement and
 * withdrawal records, bank cards, feedback, account cancellation, medicine search, prescriptions
 * and group members. Retrofit turns each annotated method into a request and hands back an RxJava
 * Observable, which the caller subscribes to in order to run the call and get the parsed reply.
 * Most replies are wrapped in BaseResp around a payload, while action-only calls return EmptyResp.
 * Request bodies arrive as a RequestBody already built by the caller, except account cancellation,
 * which passes a CancelAccountReq object to Retrofit's converter. Paged lists share pageNum and
 * pageSize query parameters.
 */
package com.ralritia.provider.api

import com.ralritia.basemodule.basedata.LoginResponse
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.CashDataListRes
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.provider.data.PullNewIncomeDataListRes
import com.ralritia.provider.data.BindBankInfo
import com.ralritia.provider.data.CashRecord
import com.ralritia.provider.data.request.CancelAccountReq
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
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface UserApi {
	
	//发送验证码
	@POST("api/mc/sms/send")
	fun sendCaptcha(@Body body: RequestBody): Observable<EmptyResp>
	
	//登录 or 发送短信验证码
	@POST("api/mc/cas/login")
	fun loginOrSendSMS(@Body body: RequestBody): Observable<BaseResp<LoginResponse>>
	
	//登出
	@DELETE("api/mc/cas/login/logout")
	fun logout(@Query("loginMark") loginMark: String?): Observable<EmptyResp>
	
	//忘记密码
	@PUT("api/mc/cas/login/forgetPwd")
	fun forgetPassword(@Body body: RequestBody): Observable<EmptyResp>
	
	//资质保存
	@PUT("api/mc/users/mcUser/saveQualifications")
	fun saveQualifications(@Body body: RequestBody): Observable<BaseResp<PeopleInfoEntity>>
	
	//资质修改
	@PUT("api/mc/users/mcUser/updateQualifications")
	fun updateQualifications(@Body body: RequestBody): Observable<BaseResp<PeopleInfoEntity>>
	
	//身份保存
	@PUT("api/mc/users/mcUser/saveIdentity")
	fun saveIdentity(@Body body: RequestBody): Observable<BaseResp<PeopleInfoEntity>>
	
	//完善信息
	@PUT("api/mc/users/mcUser/saveInformation")
	fun saveInformation(@Body body: RequestBody): Observable<BaseResp<PeopleInfoEntity>>
	
	//医院科室
	@GET("api/mc/merchandise/medicalcontext/department")
	fun getMedicalDepartment(): Observable<BaseResp<List<MedicalDepartmentRes>>>
	
	//我的邀请列表
	@GET("api/mc/users/mcUser/visitList")
	fun getShareList(
			@Query("pageNum") pageNum: Int = 1, @Query("pageSize") pageSize: Int = 999): Observable<BaseResp<DataListRes<UserVisitRes>>>
	
	//获取基本信息
	@GET("api/mc/users/mcUser/authByToken")
	fun getDetails(@Query("userId") userId: String): Observable<BaseResp<PeopleInfoEntity>>
	
	//分享url
	@GET("api/mc/users/mcUser/shareUrl")
	fun shareUrl(): Observable<BaseResp<String>>
	
	//问诊分享列表
	@GET("api/mc/users/mcUser/inviteList")
	fun getMedicalCareShareList(
			@Query("pageNum") pageNum: Int = 1, @Query("pageSize") pageSize: Int = 999): Observable<BaseResp<DataListRes<UserVisitMedicalCareRes>>>
	
	//问诊分享邀请的用户数量
	@GET("api/mc/users/mcUser/inviteCount")
	fun shareMedicalCareCount(): Observable<BaseResp<String>>
	
	//问诊分享url
	@GET("api/mc/users/mcUser/inviteUrl")
	fun shareMedicalCareUrl(): Observable<BaseResp<String>>
	
	//验证手机号
	@POST("api/mc/users/mcUser/sendCpCode")
	fun sendEditPhoneCode(@Body body: RequestBody): Observable<EmptyResp>
	
	//校验验证码
	@POST("api/mc/users/mcUser/checkCpCode")
	fun updTel(@Body body: RequestBody): Observable<EmptyResp>
	
	//我的总收入
	@GET("api/mc/cashRef/getInComeById")
	fun myIncome(): Observable<BaseResp<IncomeRes>>
	
	//收益明细
	@GET("api/mc/cashRef/inComeDetail")
	fun incomeBreakdownList(@Query("date") date: String, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int,
							@Query("type") type: Int): Observable<BaseResp<CashDataListRes<IncomeDetailRes>>>
	
	//收益总览
	@GET("api/mc/cash/detailedListOfBenefits")
	fun detailedListOfBenefits(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("startTime") startTime: String,
							   @Query("endTime") endTime: String, @Query("serviceType") serviceType: Int, @Query("userIdentify") userIdentify: Int): Observable<BaseResp<DataListRes<SettlementIncomeRes>>>
	
	//提现记录
	@GET("api/mc/cash/cashRecordList")
	fun cashRecordList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResp<DataListRes<CashRecord>>>
	
	//收益明细
	@GET("api/mc/cash/settlementDetailsById")
	fun settlementDetailsById(@Query("settlementId") settlementId: Long): Observable<BaseResp<IncomeBreakdownRes>>
	
	//提现申请
	@POST("api/mc/cash/cashApply")
	fun cashApply(@Body body: RequestBody): Observable<EmptyResp>
	
	//提现详情
	@GET("api/mc/cash/cashDetailById")
	fun getCashDetail(@Query("cashId") cashId: String): Observable<BaseResp<CashDetailRes>>
	
	//绑定银行卡
	@POST("api/mc/cash/bindBankCard")
	fun bindBankCard(@Body body: RequestBody): Observable<EmptyResp>
	
	//银行卡列表
	@GET("api/mc/cash/bankCardList")
	fun bankCardList(): Observable<BaseResp<List<BindBankInfo>>>
	
	//解除银行卡绑定
	@DELETE("api/mc/cash/unbindBankCard")
	fun unbindBankCard(@Query("bankCardId") bankCardId: Long): Observable<EmptyResp>
	
	//待结算收益
	@GET("api/mc/cash/pendingSettlementIncome")
	fun pendingSettlementIncome(): Observable<BaseResp<PendingSettlementIncomeRes>>
	
	//待结算收益列表
	@GET("api/mc/cash/pendingSettlementIncomeList")
	fun pendingSettlementIncomeList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int,
									@Query("type") type: Int): Observable<BaseResp<DataListRes<PendingSettlementIncomeListRes>>>
	
	/**
	 * Sends a code-request body built by the caller to cash/sendMsg. Unlike sendCaptcha and
	 * sendEditPhoneCode, which return only EmptyResp, this call returns a BindBankCodeRes payload
	 * inside BaseResp, so the caller receives data from the send step as well as its outcome.
	 */
	@POST("api/mc/cash/sendMsg")
	fun sendBindBankCode(@Body body: RequestBody): Observable<BaseResp<BindBankCodeRes>>
	
	//意见反馈
	@POST("api/mc/feedback/save")
	fun feedback(@Body body: RequestBody): Observable<BaseResp<String>>
	
	//取消注册
	@POST("api/mc/users/logoff/apply")
	fun cancellationAccount(@Body req: CancelAccountReq): Observable<BaseResp<Boolean>>
	
	//搜索商品
	@GET("api/mc/merchandise/xzt/commodity/list")
	fun searchGood(
			@Query("name") name: String,
			@Query("shopCode") shopCode: String? = null,
			@Query("chineseMedicine") chineseMedicine: String? = null,
			@Query("pageNum") pageNum: Int,
			@Query("pageSize") pageSize: Int
	): Observable<BaseResp<DataListRes<MedicinesRes>>>
	
	//获取拉新收益明细接口
	@GET("api/mc/users/mcUserIncome/page")
	fun pullNewIncomeBreakdownList(@Query("date") date: String, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int,
							@Query("type") type: Int): Observable<BaseResp<PullNewIncomeDataListRes<PullNewIncomeDetailRes>>>
	
	//医生开方
	@POST("api/mc/merchandise/prescription")
	fun postPre(@Body body: RequestBody): Observable<BaseResp<String>>
	
	//查询处方
	@GET("api/mc/merchandise/prescription/sign")
	fun queryPre(): Observable<BaseResp<String>>
	
	//查询处方标签
	@GET("api/mc/merchandise/prescription/getDiagnosisTagPageList")
	fun queryPreTag(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("chineseName") chineseName: String): Observable<BaseResp<DataListRes<PreTagRes>>>
	
	//查询处方 通过id
	@GET("api/mc/merchandise/prescription/byid")
	fun queryPreId(@Query("id") id: String): Observable<BaseResp<PrescriptionRes>>
	
	//查询问诊处方 通过问诊订单id
	@GET("api/mc/merchandise/prescription/byorder")
	fun queryOrderPre(@Query("orderNum") orderNum: String): Observable<BaseResp<ArrayList<PrescriptionRes>>>
	
	//查询群成员
	@GET("api/mc/users/asistant/group/member")
	fun getInquiryGroupMembers(@Query("id") id: String): Observable<BaseResp<InquiryGroupMembersRes>>
}
