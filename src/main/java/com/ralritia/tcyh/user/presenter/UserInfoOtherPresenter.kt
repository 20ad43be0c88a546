/*
 * Backs a user-information screen with two data sources: medical departments from the user
 * service, and hospitals found through AMap POI keyword search. searchHospital resets paging and
 * the accumulated list, then requests page one. more() reruns the same stored query at
 * currentPage. Each request gets its own listener stamped with a new serial, so only the newest
 * request's result reaches onPoiSearched. That method appends hospitals and pushes the whole list
 * to the view.
 */
package com.ralritia.tcyh.user.presenter

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.ralritia.mvplibrary.presenter.BaseActivityPresenter
import com.ralritia.mvplibrary.rx.DefaultObserver
import com.ralritia.mvplibrary.submit
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.mvplibrary.ui.activity.PermissionActivity
import com.ralritia.provider.data.response.MedicalDepartmentRes
import com.ralritia.provider.service.UserServiceImpl
import com.ralritia.tcyh.user.Hospital
import com.ralritia.tcyh.user.view.IUserInfoOtherView

class UserInfoOtherPresenter(activity: BaseActivity) : BaseActivityPresenter<IUserInfoOtherView>(activity),
        PoiSearch.OnPoiSearchListener {

    private val userService: UserServiceImpl by lazy {
        UserServiceImpl()
    }

    fun getMedicalDepartment() {
        // The context is cast to PermissionActivity, so this presenter must be hosted by one; the
        // department list goes to the view unchanged.
        submit(userService.getMedicalDepartment(), DefaultObserver<List<MedicalDepartmentRes>>(mContext as PermissionActivity, lifecycleProvider, mRootView, {
            mRootView.medicalDepartment(it)
        }))
    }

    private var currentPage = 1
    private var query: PoiSearch.Query? = null
    private var hospitalList: ArrayList<Hospital>? = null
    /**
     * Incremented for every search request, so callbacks from older requests can be recognised and
     * ignored.
     */
    private var searchSerial = 0

    private fun listenerFor(serial: Int) = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiItemSearched(poi: PoiItem?, reqType: Int) {
        }

        override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
            // Results of a search that a newer searchHospital or more() call has superseded are
            // dropped, so an old page cannot be appended to a fresh list.
            if (serial == searchSerial) this@UserInfoOtherPresenter.onPoiSearched(poiResult, resultCode)
        }
    }

    override fun onPoiItemSearched(poi: PoiItem?, reqType: Int) {
    }

    override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
        if (poiResult?.pois != null) {
            // Advanced whenever pois is non-null, even if the page is empty; after page 1 arrives
            // currentPage becomes 2, which the next more() call requests.
            currentPage++
            // 将本页搜索结果追加到医院列表
            poiResult.pois.forEach { poiItem ->
                val hospital = Hospital()
                hospital.name = poiItem.title
                // The parts are joined with no separator; the coordinates below are stored as
                // strings.
                hospital.address = "${poiItem.cityName}${poiItem.adName}${poiItem.snippet}"
                val latLon = poiItem.latLonPoint
                hospital.latitude = latLon.latitude.toString()
                hospital.longitude = latLon.longitude.toString()
                hospitalList?.add(hospital)
            }
            // The full accumulated list is sent each time, not just the newly added page.
            mRootView.hospital(hospitalList!!)
        }
    }

    /**
     * 根据请求搜索医院
     * @param keyWord 关键字
     * @param cityCode 城市代码
     */
    fun searchHospital(keyWord: String, cityCode: String?) {
        currentPage = 1
        if (hospitalList == null) {
            hospitalList = arrayListOf()
        } else {
            hospitalList?.clear()
        }

        query = PoiSearch.Query(keyWord, "090100|090101|090102|090200|090201|090202|090203|090204|090205|090206|090207|090208|090209|090210|090211|090300|090400|090500"/*医疗保健服务*/, cityCode)
        // Results come 20 per page and are restricted to cityCode.
        query?.pageSize = 20
        query?.pageNum = currentPage
        query?.isCityLimit = true
        val search_forPoi = PoiSearch(mContext, query)
        search_forPoi.setOnPoiSearchListener(listenerFor(++searchSerial))
        search_forPoi.searchPOIAsyn()
    }

    fun more(){
        // Relies on the query and list set up by searchHospital; the page number was already
        // advanced by the previous result.
        query?.pageNum = currentPage
        val search_forPoi = PoiSearch(mContext, query)
        search_forPoi.setOnPoiSearchListener(listenerFor(++searchSerial))
        search_forPoi.searchPOIAsyn()
    }
}
