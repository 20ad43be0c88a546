/*
 * Requests two share URLs and two visit or invitation lists through a lazily created
 * UserServiceImpl and reports each outcome on the shared dataResult stream. Every method passes a
 * BaseResponseObserver to executeNoMapHttp. Its onSuccess unwraps the response, its onFail sends
 * the exception's alert with a false flag, and its onEnd does nothing. Results are told apart only
 * by the endpoint path string each NetReqResult carries, so observers must switch on it.
 */
package com.ralritia.tcyh.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.provider.data.response.UserVisitMedicalCareRes
import com.ralritia.provider.data.response.UserVisitRes
import com.ralritia.provider.service.UserServiceImpl
import com.ralritia.tcyh.viewmodel.base.BaseAndroidViewModel
import com.ralritia.tcyh.viewmodel.base.BaseResponseObserver
import com.ralritia.tcyh.viewmodel.base.HttpResponseException
import com.ralritia.tcyh.viewmodel.base.NetReqResult

class UserViewModel(application: Application) : BaseAndroidViewModel(application) {
    /**
     * Created on the first request, not when the view model is constructed.
     */
    private val userServiceImpl by lazy { UserServiceImpl() }
    /**
     * All four methods write here with value, which LiveData permits only on the main thread, and
     * an inactive observer sees only the most recent result.
     */
    val dataResult = MutableLiveData<NetReqResult>()

    fun getShareUrl() {
        executeNoMapHttp(userServiceImpl.shareUrl(),
            object : BaseResponseObserver<BaseResp<String>>() {
                override fun onSuccess(value: BaseResp<String>) {
                    // The payload is the URL string from the data field, or null if the response
                    // carries none.
                    dataResult.value = NetReqResult("api/mc/users/mcUser/shareUrl", null, true, value.data)
                }

                override fun onFail(e: HttpResponseException?) {
                    dataResult.value = NetReqResult("api/mc/users/mcUser/shareUrl", e?.alert, false, null)
                }

                override fun onEnd() {
                }
            })
    }

    fun getShareList() {
        executeNoMapHttp(userServiceImpl.getShareList(),
                object : BaseResponseObserver<BaseResp<DataListRes<UserVisitRes>>>() {
                    override fun onSuccess(value: BaseResp<DataListRes<UserVisitRes>>) {
                        // When the data field is null the ?. yields a null payload. Otherwise only
                        // the inner list is sent, without its DataListRes wrapper.
                        dataResult.value = NetReqResult("api/mc/users/mcUser/visitList", null, true, value.data?.list)
                    }

                    override fun onFail(e: HttpResponseException?) {
                        dataResult.value = NetReqResult("api/mc/users/mcUser/visitList", e?.alert, false, null)
                    }

                    override fun onEnd() {
                    }
                })
    }
    fun getMedicalCareShareUrl() {
        executeNoMapHttp(userServiceImpl.shareMedicalCareUrl(),
            object : BaseResponseObserver<BaseResp<String>>() {
                override fun onSuccess(value: BaseResp<String>) {
                    // Uses its own inviteUrl path, so observers can tell this URL from the one
                    // getShareUrl returns.
                    dataResult.value = NetReqResult("api/mc/users/mcUser/inviteUrl", null, true, value.data)
                }

                override fun onFail(e: HttpResponseException?) {
                    dataResult.value = NetReqResult("api/mc/users/mcUser/inviteUrl", e?.alert, false, null)
                }

                override fun onEnd() {
                }
            })
    }
    fun getMedicalCareShareList() {
        executeNoMapHttp(userServiceImpl.getMedicalCareShareList(),
            object : BaseResponseObserver<BaseResp<DataListRes<UserVisitMedicalCareRes>>>() {
                override fun onSuccess(value: BaseResp<DataListRes<UserVisitMedicalCareRes>>) {
                    // Unwraps the same way as getShareList, but the list holds
                    // UserVisitMedicalCareRes items under the inviteList path.
                    dataResult.value = NetReqResult("api/mc/users/mcUser/inviteList", null, true, value.data?.list)
                }

                override fun onFail(e: HttpResponseException?) {
                    dataResult.value = NetReqResult("api/mc/users/mcUser/inviteList", e?.alert, false, null)
                }

                override fun onEnd() {
                }
            })
    }
}
