/*
 * Loads paged income breakdowns for a chosen day. Both methods format the Date to a string, map a
 * type of -1 to a default, and send one UserServiceImpl request through executeNoMapHttp. Results
 * land in the shared dataResult, tagged by endpoint path. On success the whole BaseResp is
 * published rather than its data, so observers unwrap it themselves.
 */
package com.ralritia.tcyh.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.CashDataListRes
import com.ralritia.basemodule.provider.data.PullNewIncomeDataListRes
import com.ralritia.provider.data.response.IncomeDetailRes
import com.ralritia.provider.data.response.PullNewIncomeDetailRes
import com.ralritia.provider.service.UserServiceImpl
import com.ralritia.tcyh.util.DateFormatUtil
import com.ralritia.tcyh.viewmodel.base.BaseAndroidViewModel
import com.ralritia.tcyh.viewmodel.base.BaseResponseObserver
import com.ralritia.tcyh.viewmodel.base.HttpResponseException
import com.ralritia.tcyh.viewmodel.base.NetReqResult

import java.util.Date

class ProfitViewModel(application: Application): BaseAndroidViewModel(application){
    /**
     * Created on the first request and reused afterwards.
     */
    private val userServiceImpl: UserServiceImpl by lazy {
        UserServiceImpl()
    }
    val dataResult=MutableLiveData<NetReqResult>()

    fun getProfitDetailList(date: Date,pageNum:Int,pageSize:Int,type:Int){
        // The date goes to the service as the string produced by DateFormatUtil.yyyy_MM_dd(), not
        // as a Date.
        val selectDate=DateFormatUtil.yyyy_MM_dd().format(date)
        // -1 falls back to the default income type 201
       val incomeType= if(type==-1) 201 else type
        executeNoMapHttp(userServiceImpl.incomeBreakdownList(selectDate, pageNum, pageSize,incomeType),object: BaseResponseObserver<BaseResp<CashDataListRes<IncomeDetailRes>>>(){
            override fun onSuccess(value: BaseResp<CashDataListRes<IncomeDetailRes>>?) {
                dataResult.value= NetReqResult("api/mc/cashRef/inComeDetail",null,true,value)
            }

            override fun onFail(httpResponseException: HttpResponseException?) {
                dataResult.value= NetReqResult("api/mc/cashRef/inComeDetail",httpResponseException?.alert,false,null)
            }

            override fun onEnd() {
            }
        })
    }

    fun getPullNewIncomeDetailList(date: Date,pageNum:Int,pageSize:Int,type:Int){
        val selectDate=DateFormatUtil.yyyy_MM_dd().format(date)
        // Here -1 maps to 0 instead of the 201 used for income details. Any other value, e.g. 3,
        // passes through unchanged.
        val incomeType= if(type==-1) 0 else type
        executeNoMapHttp(userServiceImpl.pullNewIncomeBreakdownList(selectDate, pageNum, pageSize,incomeType),object: BaseResponseObserver<BaseResp<PullNewIncomeDataListRes<PullNewIncomeDetailRes>>>(){
            override fun onSuccess(value: BaseResp<PullNewIncomeDataListRes<PullNewIncomeDetailRes>>?) {
                // A null response is still reported as success with null data, since value is
                // nullable and published as is.
                dataResult.value= NetReqResult("api/mc/users/mcUserIncome/page",null,true,value)
            }

            override fun onFail(httpResponseException: HttpResponseException?) {
                dataResult.value= NetReqResult("api/mc/users/mcUserIncome/page",httpResponseException?.alert,false,null)
            }

            override fun onEnd() {
            }
        })
    }
}
