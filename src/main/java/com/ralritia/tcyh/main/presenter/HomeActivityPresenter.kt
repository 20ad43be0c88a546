/*
 * Presenter for a home screen that reads and writes consultation settings, a paged patient list,
 * follow-up records, to-do items, door-service projects and inquiry pricing through a lazily
 * created HomeServiceImpl. List results are kept in public mutable lists that the view reads after
 * it is told to refresh or change visibility. setVisibility(0) marks an empty result and
 * setVisibility(1) a non-empty one. Patient paging is driven by pageNum: refreshPatientData resets
 * it and clears the list, and morePatientData requests whatever page it currently points to.
 * saveAdvisory reports through saveSettingSuccess, and every other write reports through
 * saveDataSuccess.
 */
package com.ralritia.tcyh.main.presenter

import android.app.Activity
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.presenter.BaseActivityPresenter
import com.ralritia.mvplibrary.rx.DefaultEmptyObserver
import com.ralritia.mvplibrary.rx.DefaultListObserver
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.provider.data.DoorServiceData
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.provider.data.InquirySetting
import com.ralritia.provider.data.response.ConsultingSettingRes
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.service.HomeServiceImpl
import com.ralritia.tcyh.main.view.IHomeView
import com.ralritia.tcyh.util.PageUtil

class HomeActivityPresenter(activity: BaseActivity) :
    BaseActivityPresenter<IHomeView>(activity) {
    private val homeService: HomeServiceImpl by lazy { HomeServiceImpl() }
    /**
     * Next patient page to request. It starts at 1, goes up only after a non-empty page has been
     * appended, and goes back to 1 only in refreshPatientData.
     */
    private var pageNum = 1
    /**
     * Grows across pages and is read directly by the view; this presenter only clears it on a
     * refresh or when the first page comes back empty.
     */
    var patientList = arrayListOf<OrderRes>()
    var patientRecord = arrayListOf<OrderRes>()
    var toDoList: MutableList<DoorServiceOrder> = ArrayList()
    var doorService: MutableList<DoorServiceData> = ArrayList()

    /**
     * 保存添加号
     */
    fun saveAdvisory(consultingSettingRes: ConsultingSettingRes, flag: Int) {
        // flag is not sent to the service. It is only handed back to saveSettingSuccess when the
        // save completes.
        homeService.saveAdvisory(consultingSettingRes).submit(
            DefaultEmptyObserver(
                getMContext() as Activity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                getMRootView().saveSettingSuccess(flag)
            }
        )
    }

    /**
     * 获取接诊数设置详情
     */
    fun getAdvisory() {
        homeService.getAdvisory().submit(
            DefaultObserver(
                getMContext() as PermissionActivity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                getMRootView().advisory(it)
            }
        )
    }

    /**
     * 获取患者列表
     */
    private fun loadPatientList() {
        // The request uses pageNum as it stands when the call is built, with PageUtil.PAGE_SIZE as
        // the page size.
        homeService.getPatientList(pageNum, PageUtil.PAGE_SIZE).submit(
            DefaultListObserver(
                getMContext() as Activity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                // An empty first page clears the list and switches to the empty state. This branch
                // does not call dataListRefresh.
                if (pageNum == 1 && it.isEmpty()) {
                    patientList.clear()
                    getMRootView().setVisibility(0)
                } else {
                    // Example: page 1 returns 10 items, which are appended, and pageNum becomes 2.
                    // If page 2 then comes back empty, pageNum stays at 2 and the view only
                    // refreshes, so the next morePatientData asks for page 2 again.
                    if (it.isNotEmpty()) {
                        getMRootView().setVisibility(1)
                        patientList.addAll(it)
                        getMRootView().dataListRefresh()
                        pageNum++
                    } else {
                        getMRootView().dataListRefresh()
                    }
                }
            }
        )
    }

    /**
     * The order matters. loadPatientList reads pageNum when it builds the request, so the reset
     * and clear must come before the load.
     */
    fun refreshPatientData() {
        pageNum = 1
        patientList.clear()
        loadPatientList()
    }

    /**
     * Does not reset anything. It depends on the last non-empty page having already moved pageNum
     * forward.
     */
    fun morePatientData() {
        loadPatientList()
    }

    /**
     * 获取随访记录
     */
    fun getPatientRecord(patientId: String?) {
        // The clear runs before the null check, so a null id still empties the old records. In
        // that case dataListRefresh is not called.
        patientRecord.clear()
        if (patientId == null) return
        homeService.getPatientRecord(patientId).submit(
            DefaultObserver(
                getMContext() as PermissionActivity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                patientRecord.addAll(it)
                getMRootView().dataListRefresh()
            }
        )
    }

    /**
     * 个人首页 查询待办事件
     */
    fun getToDoData(selectDay: String?) {
        if (selectDay == null) return
        toDoList.clear()
        homeService.todoList(selectDay).submit(
            DefaultObserver(
                getMContext() as PermissionActivity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                // No dataListRefresh is called here; the visibility change is the only signal the
                // view gets.
                if (it.isNotEmpty()) {
                    toDoList.addAll(it)
                    getMRootView().setVisibility(1)
                } else {
                    getMRootView().setVisibility(0)
                }
            }
        )
    }

    /**
     * 查询服务列表
     */
    fun getProjectComList() {
        // Cleared before the request, so on an empty result the list stays empty and the view
        // shows the empty state.
        doorService.clear()
        homeService.getProjectComList().submit(
            DefaultObserver(
                getMContext() as PermissionActivity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                if (it.isEmpty()) {
                    getMRootView().setVisibility(0)
                } else {
                    doorService.addAll(it)
                    getMRootView().setVisibility(1)
                }
            }
        )
    }

    /**
     * 查询已有服务分类
     */
    fun getDoorServiceSelect() {
        homeService.getProjectSortList().submit(
            DefaultObserver(
                getMContext() as PermissionActivity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                getMRootView().refreshDoorServiceSelect(it)
            }
        )
    }

    /**
     * 查询服务详情
     */
    fun getProjectDetail(parentId: Int, cityId: Int, type: String) {
        homeService.getProjectDetail(parentId, cityId, type).submit(
            DefaultObserver(
                getMContext() as PermissionActivity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                // Only the list field of the response reaches the view.
                getMRootView().refreshDoorServiceSelectRight(it.list)
            }
        )
    }

    /**
     * 新增服务
     */
    fun addProject(doorServiceData: DoorServiceData?) {
        // A null argument returns silently: nothing is sent and the view gets no callback.
        // updateProject, updateShelf and deleteProject follow the same pattern.
        if (doorServiceData == null) return
        homeService.addProject(doorServiceData).submit(
            DefaultEmptyObserver(
                getMContext() as Activity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                getMRootView().saveDataSuccess()
            }
        )
    }

    /**
     * 套餐修改
     */
    fun updateProject(doorServiceData: DoorServiceData?) {
        if (doorServiceData == null) return
        homeService.updateProject(doorServiceData).submit(
            DefaultEmptyObserver(
                getMContext() as Activity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                getMRootView().saveDataSuccess()
            }
        )
    }

    /**
     * 设置上下架
     */
    fun updateShelf(doorServiceData: DoorServiceData?) {
        if (doorServiceData == null) return
        homeService.updateShelf(doorServiceData).submit(
            DefaultEmptyObserver(
                getMContext() as Activity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                getMRootView().saveDataSuccess()
            }
        )
    }

    /**
     * 删除服务
     */
    fun deleteProject(projectId: String?) {
        if (projectId == null) return
        homeService.deleteProject(projectId).submit(
            DefaultEmptyObserver(
                getMContext() as Activity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                getMRootView().saveDataSuccess()
            }
        )
    }

    /**
     * 获取问诊价格
     */
    fun getInquiryVO() {
        homeService.getInquiryVO().submit(
            DefaultObserver(
                getMContext() as PermissionActivity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                // The view receives the response unchanged, with no local copy kept.
                getMRootView().inquiry(it)
            }
        )
    }

    /**
     * 修改问诊价格
     */
    fun modifyInquiry(inquirySetting: InquirySetting) {
        // Completion is reported through the shared saveDataSuccess, the same callback used by the
        // project add, update, shelf and delete calls.
        homeService.modifyInquiry(inquirySetting).submit(
            DefaultEmptyObserver(
                getMContext() as Activity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                getMRootView().saveDataSuccess()
            }
        )
    }

    /**
     * 查询病例
     */
    fun getPatientCase(orderNum: String) {
        // orderNum is passed through as is, and the response goes straight to the view's
        // getPatientCase.
        homeService.getPatientCase(orderNum).submit(
            DefaultObserver(
                getMContext() as PermissionActivity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                getMRootView().getPatientCase(it)
            }
        )
    }

    /**
     * 获取详情信息
     */
    fun getDetails() {
        // Takes no arguments. The response goes straight to refreshUserInfo, and nothing is stored
        // in the presenter.
        homeService.getDetails().submit(
            DefaultObserver(
                getMContext() as PermissionActivity,
                this.getLifecycleProvider(),
                getMRootView()
            ) {
                getMRootView().refreshUserInfo(it)
            }
        )
    }
}
