/*
 * Fetches cash withdrawal data. Each method builds a request from UserServiceImpl and passes it,
 * with an observer, to the inherited executeNoMapHttp. The observer writes one NetReqResult into
 * the shared dataResult. Both methods post to the same LiveData, so observers tell results apart
 * by the endpoint path given as the first NetReqResult argument. A failure carries the exception's
 * alert, false and null data.
 */
package com.ralritia.tcyh.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.provider.data.CashRecord
import com.ralritia.provider.data.response.CashDetailRes
import com.ralritia.provider.service.UserServiceImpl
import com.ralritia.tcyh.util.PageUtil
import com.ralritia.tcyh.viewmodel.base.BaseAndroidViewModel
import com.ralritia.tcyh.viewmodel.base.BaseResponseObserver
import com.ralritia.tcyh.viewmodel.base.HttpResponseException
import com.ralritia.tcyh.viewmodel.base.NetReqResult

class CashViewModel(application: Application) : BaseAndroidViewModel(application) {
    /**
     * Built on first use, so no service object exists until a request is made.
     */
    private val userServiceImpl: UserServiceImpl by lazy {
        UserServiceImpl()
    }
    /**
     * Keeps only the most recent result, so a subscriber that attaches later sees just the last
     * request's outcome.
     */
    val dataResult = MutableLiveData<NetReqResult>()

    fun getCashDetail(cashId:String) {
        executeNoMapHttp(userServiceImpl.getCashDetail(cashId), object :
            BaseResponseObserver<BaseResp<CashDetailRes>>() {
            override fun onSuccess(value: BaseResp<CashDetailRes>?) {
                // Unlike the record list, only the data part is published. A null response gives
                // null data but is still reported as success.
                dataResult.value = NetReqResult("api/mc/cash/cashDetailById", null, true,value?.data)
            }

            override fun onFail(httpResponseException: HttpResponseException?) {
                dataResult.value =
                    NetReqResult(
                        "api/mc/cash/cashDetailById",
                        httpResponseException?.alert,
                        false,
                        null
                    )
            }

            override fun onEnd() {
            }
        })
    }

    fun cashWithdrawalRecord(pageNum:Int) {
        // Page size is fixed by PageUtil.PAGE_SIZE and only the page number varies. On success the
        // whole BaseResp, not its data, is published.
        executeNoMapHttp(userServiceImpl.cashRecordList(pageNum,PageUtil.PAGE_SIZE), object :
            BaseResponseObserver<BaseResp<DataListRes<CashRecord>>>() {
            override fun onSuccess(value: BaseResp<DataListRes<CashRecord>>?) {
                dataResult.value = NetReqResult("api/mc/cash/cashRecordList", null, true,value)
            }

            override fun onFail(e: HttpResponseException?) {
                dataResult.value =
                    NetReqResult(
                        "api/mc/cash/cashRecordList",
                        e?.alert,
                        false,
                        null
                    )
            }

            override fun onEnd() {
            }
        })
    }
}
