/*
 * Drives the audit-center screen. Each public method submits one repository request and passes the
 * result to the IAuditCenterView through an observer built from the given Activity,
 * lifecycleProvider and mRootView. Five paged lists are held here as public ArrayLists that the
 * view reads: the prescription pool, examinations, offline records, surgical records and inquiry
 * records. All five page through one shared pageNum counter. A refresh method resets the counter
 * and clears its list before fetching, and the matching "more" method fetches from the current
 * counter, so a refresh should come before loading more of a list.
 */
package com.ralritia.tcyh.main.presenter

import android.app.Activity

import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.presenter.BasePresenter
import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.rx.DefaultListObserver
import com.ralritia.mvplibrary.rx.DefaultObserverNoToast
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.provider.data.UnAcceptOrder
import com.ralritia.provider.data.request.AddMultiplePreReq
import com.ralritia.provider.data.request.PharmacistVerificationCodeReq
import com.ralritia.provider.data.request.PrescriptionReceiveReq
import com.ralritia.provider.data.response.OfflineCase
import com.ralritia.provider.data.response.OperationVO
import com.ralritia.provider.data.response.PatientInquiryRecordListRes
import com.ralritia.provider.data.response.PhysicalExaminationVO
import com.ralritia.provider.data.response.PrescriptionPoolListRes
import com.ralritia.provider.service.HomeRepository
import com.ralritia.provider.service.OrderRepository
import com.ralritia.provider.service.UserRepository
import com.ralritia.tcyh.main.view.IAuditCenterView
import com.ralritia.tcyh.util.PageUtil

class AuditCenterFragmentPresenter : BasePresenter<IAuditCenterView>() {
    var orderList = arrayListOf<UnAcceptOrder>()

    /**
     * Each repository is created on first use through Kotlin's lazy, which is synchronized by
     * default, so a repository whose methods are never called is never built.
     */
    private val userRepository: UserRepository by lazy { UserRepository() }
    private val homeRepository: HomeRepository by lazy { HomeRepository() }
    private val orderRepository: OrderRepository by lazy { OrderRepository() }

    /**
     * Next page to request, starting at 1. One counter serves all five paged lists, so refreshing
     * or loading any list also moves it for the others.
     */
    private var pageNum = 1
    /**
     * Filled only by clear and addAll calls in this presenter, and read by the view after
     * dataListRefresh.
     */
    var prescriptionList = arrayListOf<PrescriptionPoolListRes>()
    var examinationList = arrayListOf<PhysicalExaminationVO>()
    var offlineMedicalRecordList = arrayListOf<OfflineCase>()
    var surgicalRecordListList = arrayListOf<OperationVO>()
    var patientInquiryRecordList = arrayListOf<PatientInquiryRecordListRes>()

    /**
     * 通过状态获取处方池列表
     */
    private fun getPrescriptionPoolList(
        activity: Activity,
        checkStatus: Int,
        userId: String
    ) {
        submit(
            homeRepository.getPrescriptionPoolList(checkStatus, pageNum, PageUtil.PAGE_SIZE, userId),
            DefaultListObserver(activity, lifecycleProvider, mRootView) {
                // Three outcomes. An empty first page clears the list and reports visibility 0. A
                // non-empty page appends, reports visibility 1, refreshes and advances pageNum. An
                // empty later page only refreshes. For example, page 1 returns items and pageNum
                // becomes 2; page 2 then returns nothing, pageNum stays 2, and the next load-more
                // asks for page 2 again.
                if (pageNum == 1 && it.isEmpty()) {
                    prescriptionList.clear()
                    mRootView.setVisibility(0)
                } else {
                    if (it.isNotEmpty()) {
                        mRootView.setVisibility(1)
                        prescriptionList.addAll(it)
                        mRootView.dataListRefresh()
                        // Advanced only after a non-empty page, so the counter always points at
                        // the first page not yet appended.
                        pageNum++
                    } else {
                        mRootView.dataListRefresh()
                    }
                }
            })
    }

    /**
     * 刷新处方池列表
     */
    fun refreshPrescriptionPoolData(
        isHandRefresh: Boolean,
        activity: Activity,
        checkStatus: Int,
        userId: String
    ) {
        // The counter is reset and the list cleared before any request, so the first response is
        // treated as page 1 and lands in an empty list. When isHandRefresh is true, the list is
        // still cleared, but no pool request is made here; only the user details are fetched again
        // through getDetails.
        pageNum = 1
        prescriptionList.clear()
        if (isHandRefresh) {
            getDetails(activity)
        } else {
            getPrescriptionPoolList(activity, checkStatus, userId)
        }
    }

    /**
     * 加载更多处方池列表
     */
    fun morePrescriptionPoolData(
        activity: Activity,
        checkStatus: Int,
        userId: String
    ) {
        // Requests whatever page the counter holds now, and that value may have been reached while
        // loading a different list.
        getPrescriptionPoolList(activity, checkStatus, userId)
    }

    /**
     * 获取审方中心统计数据
     */
    fun getAuditCenterStatisticalData(activity: Activity, userId: String) {
        submit(
            homeRepository.getAuditCenterStatisticalData(userId),
            DefaultObserverNoToast(activity, lifecycleProvider, mRootView) {
                mRootView.getAuditCenterStatisticalData(it)
            })
    }

    /**
     * 获取个人信息
     */
    fun getDetails(activity: Activity) {
        submit(
            homeRepository.getDetails(),
            DefaultObserverNoToast(activity, lifecycleProvider, mRootView) {
                // The stored user info is updated before the view is told to refresh, so
                // refreshUserInfo runs after UserInfoHelper has taken the new details.
                UserInfoHelper.updateUserInfo(it, activity, false)
                mRootView.refreshUserInfo()
            })
    }

    /**
     * 审方员接单
     */
    fun receivePrescription(activity: Activity, info: PrescriptionReceiveReq) {
        // The view is given the state from the request the caller built, not data from the
        // response.
        submit(
            homeRepository.receivePrescription(info),
            DefaultEmptyObserver(activity, lifecycleProvider, mRootView) {
                // The success callback force-unwraps state (checkStatus). A request built without it
                // throws here after the server has already accepted the order.
                mRootView.receivePrescription(info.state!!)
            })
    }

    /**
     * 获取药师核对码
     */
    fun getPharmacistVerificationCode(activity: Activity, info: PharmacistVerificationCodeReq) {
        submit(
            homeRepository.getPharmacistVerificationCode(info),
            DefaultEmptyObserver(activity, lifecycleProvider, mRootView) {
                // Reports only that the request completed; no value from the response reaches the
                // view through this callback.
                mRootView.getPharmacistVerificationCode()
            })
    }

    /**
     * 通过患者id获取患者体征信息
     */
    fun getPatientPhysicalInfo(activity: Activity, userId: String) {
        // Result goes straight to the view with no state kept here.
        submit(
            orderRepository.getPatientPhysicalInfo(userId),
            DefaultObserverNoToast(activity, lifecycleProvider, mRootView) {
                mRootView.getPatientPhysicalInfo(it)
            })
    }

    /**
     * 根据用户id获取最新的健康记录
     */
    fun getNewHealthRecord(activity: Activity, userId: String) {
        submit(
            orderRepository.getNewHealthRecord(userId),
            DefaultObserverNoToast(activity, lifecycleProvider, mRootView) {
                mRootView.getNewHealthRecord(it)
            })
    }

    /**
     * 通过患者ID查询体检记录列表
     */
    private fun getExaminationRecordList(activity: Activity, userId: String) {
        // Uses the shared pageNum, so the page requested depends on the last refresh or load of
        // any list.
        submit(
            orderRepository.getExaminationRecordList(pageNum, PageUtil.PAGE_SIZE, userId),
            DefaultListObserver(activity, lifecycleProvider, mRootView) {
                // Same three-way paging rule as the prescription pool, applied to examinationList.
                if (pageNum == 1 && it.isEmpty()) {
                    examinationList.clear()
                    mRootView.setVisibility(0)
                } else {
                    if (it.isNotEmpty()) {
                        mRootView.setVisibility(1)
                        examinationList.addAll(it)
                        mRootView.dataListRefresh()
                        pageNum++
                    } else {
                        mRootView.dataListRefresh()
                    }
                }
            })
    }

    /**
     * 刷新体检记录列表
     */
    fun refreshExaminationRecordData(activity: Activity, userId: String) {
        // Resetting the shared counter here also restarts paging for every other list.
        pageNum = 1
        examinationList.clear()
        getExaminationRecordList(activity, userId)
    }

    /**
     * 加载更多体检记录列表
     */
    fun moreExaminationRecordData(activity: Activity, userId: String) {
        getExaminationRecordList(activity, userId)
    }

    /**
     * 通过患者ID查询线下病历信息列表
     */
    private fun getOfflineMedicalRecordList(activity: Activity, userId: String) {
        // Pages through the offline records with the shared counter and the same page size as the
        // other lists.
        submit(
            orderRepository.getOfflineMedicalRecordList(pageNum, PageUtil.PAGE_SIZE, userId),
            DefaultListObserver(activity, lifecycleProvider, mRootView) {
                // Same paging rule: an empty first page clears and hides, a non-empty page appends
                // and advances, an empty later page only refreshes.
                if (pageNum == 1 && it.isEmpty()) {
                    offlineMedicalRecordList.clear()
                    mRootView.setVisibility(0)
                } else {
                    if (it.isNotEmpty()) {
                        mRootView.setVisibility(1)
                        offlineMedicalRecordList.addAll(it)
                        mRootView.dataListRefresh()
                        pageNum++
                    } else {
                        mRootView.dataListRefresh()
                    }
                }
            })
    }

    /**
     * 刷新线下病历信息列表
     */
    fun refreshOfflineMedicalRecordData(activity: Activity, userId: String) {
        // Counter and list are reset before the request so the response is appended as page 1.
        pageNum = 1
        offlineMedicalRecordList.clear()
        getOfflineMedicalRecordList(activity, userId)
    }

    /**
     * 加载更多线下病历信息列表
     */
    fun moreOfflineMedicalRecordData(activity: Activity, userId: String) {
        getOfflineMedicalRecordList(activity, userId)
    }

    /**
     * 通过患者ID查询手术记录信息列表
     */
    private fun getSurgicalRecordList(activity: Activity, userId: String) {
        // Pages through the surgical records with the shared counter.
        submit(
            orderRepository.getSurgicalRecordList(pageNum, PageUtil.PAGE_SIZE, userId),
            DefaultListObserver(activity, lifecycleProvider, mRootView) {
                // Same paging rule, applied to surgicalRecordListList.
                if (pageNum == 1 && it.isEmpty()) {
                    surgicalRecordListList.clear()
                    mRootView.setVisibility(0)
                } else {
                    if (it.isNotEmpty()) {
                        mRootView.setVisibility(1)
                        surgicalRecordListList.addAll(it)
                        mRootView.dataListRefresh()
                        pageNum++
                    } else {
                        mRootView.dataListRefresh()
                    }
                }
            })
    }

    /**
     * 刷新手术记录信息列表
     */
    fun refreshSurgicalRecordData(activity: Activity, userId: String) {
        // Resets the shared counter, which also affects any other list being paged.
        pageNum = 1
        surgicalRecordListList.clear()
        getSurgicalRecordList(activity, userId)
    }

    /**
     * 加载更多手术记录信息列表
     */
    fun moreSurgicalRecordData(activity: Activity, userId: String) {
        getSurgicalRecordList(activity, userId)
    }

    /**
     * 获取问诊记录
     */
    private fun getPatientInquiryRecord(activity: Activity, patientId: String) {
        // Keyed by patientId rather than userId; otherwise it pages just like the other record
        // lists.
        submit(
            orderRepository.getPatientInquiryRecord(pageNum, PageUtil.PAGE_SIZE, patientId),
            DefaultListObserver(activity, lifecycleProvider, mRootView) {
                // Same paging rule, applied to patientInquiryRecordList.
                if (pageNum == 1 && it.isEmpty()) {
                    patientInquiryRecordList.clear()
                    mRootView.setVisibility(0)
                } else {
                    if (it.isNotEmpty()) {
                        mRootView.setVisibility(1)
                        patientInquiryRecordList.addAll(it)
                        mRootView.dataListRefresh()
                        pageNum++
                    } else {
                        mRootView.dataListRefresh()
                    }
                }
            })
    }

    /**
     * 刷新问诊记录信息列表
     */
    fun refreshPatientInquiryRecordData(activity: Activity, patientId: String) {
        // Clears before fetching so that records from an earlier patient are not mixed with the
        // new first page.
        pageNum = 1
        patientInquiryRecordList.clear()
        getPatientInquiryRecord(activity, patientId)
    }

    /**
     * 加载更多问诊记录信息列表
     */
    fun morePatientInquiryRecordData(activity: Activity, patientId: String) {
        // Continues from the shared counter, so it should follow refreshPatientInquiryRecordData
        // for the same patient.
        getPatientInquiryRecord(activity, patientId)
    }

    /**
     * 获取问诊详情
     */
    fun getInquiryDetail(activity: Activity, orderNum: String) {
        // Looked up by order number; the detail is passed to the view and not kept here.
        submit(
            orderRepository.getInquiryDetail(orderNum),
            DefaultObserverNoToast(activity, lifecycleProvider, mRootView) {
                mRootView.getInquiryDetail(it)
            })
    }

    /**
     * 根据订单号查询处方内容
     */
    fun queryOrderPre(activity: Activity, orderNum: String) {
        // Uses the user repository, unlike most requests here, and passes the prescription content
        // straight to the view.
        submit(
            userRepository.queryOrderPre(orderNum),
            DefaultObserverNoToast(activity, lifecycleProvider, mRootView) {
                mRootView.queryOrderPre(it)
            })
    }

    /**
     * 修改患者大病历
     */
    fun updatePatientCase(activity: Activity, caseInfo: PatientCaseInfo) {
        // On success only updatePatientCaseSuccess is called, and caseInfo is not written into any
        // list held here.
        submit(
            homeRepository.updatePatientCase(caseInfo),
            DefaultEmptyObserver(activity, lifecycleProvider, mRootView) {
                mRootView.updatePatientCaseSuccess()
            })
    }

    /**
     * 查询当前医师的手写签名
     */
    fun querySelfAutograph(activity: Activity) {
        // Fetches the current user's stored signature with no arguments and passes it on to the
        // view.
        submit(
            orderRepository.querySelfAutograph(),
            DefaultObserverNoToast(activity, lifecycleProvider, mRootView) {
                mRootView.querySelfAutograph(it)
            })
    }

    /**
     * 提交多个处方
     */
    fun addMultiplePre(activity: Activity, info: AddMultiplePreReq) {
        // Any response value is ignored, and the view's addMultiplePre callback takes no argument.
        submit(
            orderRepository.addMultiplePre(info),
            DefaultObserverNoToast(activity, lifecycleProvider, mRootView) {
                mRootView.addMultiplePre()
            })
    }

    /**
     * 根据id获取大病历详情
     */
    fun getCaseDetail(activity: Activity, id: Long) {
        // The case is fetched by numeric id, unlike the lookups above that use an order number.
        submit(
            orderRepository.getCaseDetail(id),
            DefaultObserverNoToast(activity, lifecycleProvider, mRootView) {
                mRootView.getCaseDetail(it)
            })
    }
}
