/*
 * Runs prescription and medicine lookups and submissions. Each of the six methods sends one
 * UserServiceImpl request through the inherited executeNoMapHttp, with an observer that publishes
 * a NetReqResult to the single shared dataResult. The first NetReqResult argument is the endpoint
 * path, and observers use it to tell which kind of request produced a result. Successes publish
 * the response's data with a null alert and true, while failures publish the exception's alert,
 * false and null data. queryPre also checks the content, turning an empty success into a failure.
 */
package com.ralritia.tcyh.viewmodel

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.provider.data.request.AddMultiplePreReq
import com.ralritia.provider.data.response.MedicinesRes
import com.ralritia.provider.data.response.PreTagRes
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.provider.service.UserServiceImpl
import com.ralritia.tcyh.viewmodel.base.BaseAndroidViewModel
import com.ralritia.tcyh.viewmodel.base.BaseResponseObserver
import com.ralritia.tcyh.viewmodel.base.HttpResponseException
import com.ralritia.tcyh.viewmodel.base.NetReqResult

class PreViewmodel(application: Application) : BaseAndroidViewModel(application) {
    /**
     * Created lazily on the first request and then reused by every method of this view model.
     */
    private val userServiceImpl: UserServiceImpl by lazy {
        UserServiceImpl()
    }
    /**
     * LiveData.setValue must run on the main thread, so each callback writing here relies on being
     * delivered there. A later request's result replaces an earlier one.
     */
    val dataResult = MutableLiveData<NetReqResult>()

    fun getPreTag(chineseName: String) {
        executeNoMapHttp(userServiceImpl.queryPreTag(chineseName), object :
            BaseResponseObserver<BaseResp<DataListRes<PreTagRes>>>() {
            // value is declared non-null here, unlike the nullable parameter in the cash and
            // profit observers, and its data is read directly.
            override fun onSuccess(value: BaseResp<DataListRes<PreTagRes>>) {
                dataResult.value =
                    NetReqResult(
                        "api/mc/merchandise/prescription/getDiagnosisTagPageList",
                        null,
                        true,
                        value.data
                    )
            }

            // e may be null, which gives a null alert just as a success does, so observers must
            // rely on the boolean rather than the alert to detect failure.
            override fun onFail(e: HttpResponseException?) {
                dataResult.value =
                    NetReqResult(
                        "api/mc/merchandise/prescription/getDiagnosisTagPageList",
                        e?.alert,
                        false,
                        null
                    )
            }

            override fun onEnd() {
            }

        })
    }

    fun queryPre() {
        executeNoMapHttp(userServiceImpl.queryPre(),object : BaseResponseObserver<BaseResp<String>>(){
            override fun onSuccess(value: BaseResp<String>) {
                // TextUtils.isEmpty treats both null and an empty string as empty. A successful
                // call with no data is therefore reported as a failure with an empty, rather than
                // null, alert.
                if (TextUtils.isEmpty(value.data)) {
                    dataResult.value =
                        NetReqResult(
                            "api/mc/merchandise/prescription/sign",
                            "",
                            false,
                            null
                        )
                } else {
                    // Only non-empty data reaches this branch, so observers of this path can use
                    // the string without an emptiness check.
                    dataResult.value =
                        NetReqResult(
                            "api/mc/merchandise/prescription/sign",
                            null,
                            true,
                            value.data
                        )
                }
            }

            override fun onFail(e: HttpResponseException?) {
                dataResult.value =
                    NetReqResult(
                        "api/mc/merchandise/prescription/sign",
                        e?.alert,
                        false,
                        null
                    )
            }

            override fun onEnd() {
            }

        })
    }

    fun postPre(info: AddMultiplePreReq) {
        executeNoMapHttp(userServiceImpl.addMultiplePre(info), object :
            BaseResponseObserver<BaseResp<Any>>() {
            override fun onSuccess(value: BaseResp<Any>) {
                // The response body is typed Any, so observers receive the data untyped and must
                // cast it if they use it.
                dataResult.value =
                    NetReqResult("api/mc/merchandise/prescription", null, true, value.data)
            }

            override fun onFail(e: HttpResponseException?) {
                dataResult.value =
                    NetReqResult("api/mc/merchandise/prescription", e?.alert, false, null)
            }

            override fun onEnd() {
            }

        })
    }

    fun queryPreId(id: String) {
        executeNoMapHttp(userServiceImpl.queryPreId(id), object :
            BaseResponseObserver<BaseResp<PrescriptionRes>>() {
            override fun onSuccess(value: BaseResp<PrescriptionRes>) {
                dataResult.value =
                    NetReqResult(
                        "api/mc/merchandise/prescription/byid",
                        null,
                        true,
                        value.data
                    )
            }

            override fun onFail(e: HttpResponseException?) {
                dataResult.value =
                    NetReqResult("api/mc/merchandise/prescription/byid", e?.alert, false, null)
            }

            override fun onEnd() {
            }

        })
    }

    fun queryOrderPre(orderNum: String) {
        // Fetches the list of prescriptions for an order number and publishes it as an ArrayList
        // under the byorder path, separate from the single-id lookup.
        executeNoMapHttp(userServiceImpl.queryOrderPre(orderNum),object : BaseResponseObserver<BaseResp<ArrayList<PrescriptionRes>>>(){
            override fun onSuccess(value: BaseResp<ArrayList<PrescriptionRes>>) {
                dataResult.value =
                    NetReqResult(
                        "api/mc/merchandise/prescription/byorder",
                        null,
                        true,
                        value.data
                    )
            }

            override fun onFail(e: HttpResponseException?) {
                dataResult.value =
                    NetReqResult(
                        "api/mc/merchandise/prescription/byorder",
                        e?.alert,
                        false,
                        null
                    )
            }

            override fun onEnd() {
            }

        })
    }

    /**
     * shopCode and chineseMedicine default to null. Because pageNum and pageSize follow them, a
     * caller that omits either must name pageNum and pageSize, e.g. searchGood(name, pageNum = 1,
     * pageSize = 20).
     */
    fun searchGood(
        name: String,
        shopCode: String? = null,
        chineseMedicine: String? = null,
        pageNum: Int,
        pageSize: Int
    ) {
        // The caller supplies the page size here, unlike the cash record list, which uses a fixed
        // size. Null filters are forwarded to the service as given.
        executeNoMapHttp(
            userServiceImpl.searchGood(
                name,
                shopCode,
                chineseMedicine,
                pageNum,
                pageSize
            ),object : BaseResponseObserver<BaseResp<DataListRes<MedicinesRes>>>(){
                override fun onSuccess(value: BaseResp<DataListRes<MedicinesRes>>) {
                    dataResult.value =
                        NetReqResult(
                            "api/mc/merchandise/xzt/commodity/list",
                            null,
                            true,
                            value.data
                        )
                }

                override fun onFail(e: HttpResponseException?) {
                    dataResult.value =
                        NetReqResult(
                            "api/mc/merchandise/xzt/commodity/list",
                            e?.alert,
                            false,
                            null
                        )
                }

                override fun onEnd() {
                }

            }
        )
    }
}
