/*
 * Sends the push-login, mark-read, message-list, message-hint and user-detail requests through
 * lazily created repositories and reports each outcome on the single dataResult stream. Each
 * request goes to executeNoMapHttp with an observer. Its onSuccess or onFail builds a NetReqResult
 * from an endpoint path string, the failure alert, a success flag and a payload, and its onEnd
 * does nothing. All five methods share dataResult, so an observer tells results apart only by that
 * path string. An observer that is inactive while several results arrive sees only the latest.
 */
package com.ralritia.tcyh.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.provider.data.request.PushLoginReq
import com.ralritia.provider.data.response.JPushMessageHintRes
import com.ralritia.provider.data.response.JPushMessageRes
import com.ralritia.provider.service.OrderRepository
import com.ralritia.tcyh.mine.presenter.HealthyRepository
import com.ralritia.tcyh.push.JPushMessageReq
import com.ralritia.tcyh.viewmodel.base.BaseAndroidViewModel
import com.ralritia.tcyh.viewmodel.base.BaseResponseObserver
import com.ralritia.tcyh.viewmodel.base.HttpResponseException
import com.ralritia.tcyh.viewmodel.base.NetReqResult

class PushViewmodel(application: Application) : BaseAndroidViewModel(application) {

  /**
   * Built on first use, so constructing the view model creates no repository until a request
   * method runs.
   */
  private val healthyRepository: HealthyRepository by lazy {
    HealthyRepository()
  }

  private val orderRepository: OrderRepository by lazy {
    OrderRepository()
  }

  /**
   * Set with value rather than postValue, which LiveData allows only on the main thread, so the
   * observer callbacks must arrive there.
   */
  val dataResult = MutableLiveData<NetReqResult>()

  //极光推送
  fun pushLogin(request: PushLoginReq) {
    executeNoMapHttp(healthyRepository.pushLogin(request),
        object : BaseResponseObserver<EmptyResp?>() {
          override fun onSuccess(value: EmptyResp?) {
            // The payload here is the whole response, which may be null, not an unwrapped data
            // field.
            dataResult.value = NetReqResult("api/mc/ims/jpush/login", null, true, value )
          }

          override fun onFail(e: HttpResponseException?) {
            dataResult.value = NetReqResult("api/mc/ims/jpush/login", e?.alert, false, null)
          }

          override fun onEnd() {
          }
        })
  }

  fun updateJPushMessageRead(type:HashMap<String,Int>) {
    executeNoMapHttp(healthyRepository.updateJPushMessageRead(type),
      object : BaseResponseObserver<EmptyResp?>() {
        override fun onSuccess(value: EmptyResp?) {
          // Success carries no payload, so a caller learns only that the update under this path
          // went through.
          dataResult.value = NetReqResult("api/mc/ims/jpush/message/updateReadAll", null, true, null )
        }

        override fun onFail(e: HttpResponseException?) {
          dataResult.value = NetReqResult("api/mc/ims/jpush/message/updateReadAll", e?.alert, false, null)
        }

        override fun onEnd() {
        }
      })
  }


  //获取消息推送列表接口
  fun getJPushMessages(req: JPushMessageReq) {
    executeNoMapHttp(healthyRepository.getJPushMessages(req),
        object : BaseResponseObserver<BaseResp<DataListRes<JPushMessageRes>>>() {
          override fun onSuccess(value: BaseResp<DataListRes<JPushMessageRes>>) {
            // Unlike the hint and user-detail requests, this passes the full BaseResp wrapper, so
            // the observer must unwrap DataListRes itself.
            dataResult.value = NetReqResult("api/mc/ims/jpush/message/query", null,
                true, value)
          }

          override fun onFail(e: HttpResponseException?) {
            dataResult.value = NetReqResult("api/mc/ims/jpush/message/query", e?.alert,
                false, null)
          }

          override fun onEnd() {
          }
        })
  }

  //获取消息推送Hint列表接口
  fun getJPUSHMessageHint(userId: String) {
    // The second argument is fixed, so every hint query uses the same category string and only
    // userId varies.
    executeNoMapHttp(healthyRepository.getJPUSHMessageHint(userId, "MEDICAL_CARE"),
      object : BaseResponseObserver<BaseResp<ArrayList<JPushMessageHintRes>>>() {
        override fun onSuccess(value: BaseResp<ArrayList<JPushMessageHintRes>>) {
          dataResult.value = NetReqResult("api/mc/ims/jpush/message/queryOutline", null,
            true, value.data)
        }

        override fun onFail(e: HttpResponseException?) {
          dataResult.value = NetReqResult("api/mc/ims/jpush/message/queryOutline", e?.alert,
            false, null)
        }

        override fun onEnd() {
        }
      })
  }


  //获取用户信息详情
  fun refreshUserInfo() {
    executeNoMapHttp(orderRepository.getDetails(),
        object : BaseResponseObserver<BaseResp<PeopleInfoEntity>>() {
          override fun onSuccess(value: BaseResp<PeopleInfoEntity>) {
            // Only the data field is forwarded, so the payload is null whenever the response
            // carries no data.
            dataResult.value = NetReqResult("api/mc/users/mcUser/byId", null,
              true, value.data )
          }

          override fun onFail(e: HttpResponseException?) {
            dataResult.value = NetReqResult("api/mc/users/mcUser/byId", e?.alert,
              false, null )
          }

          override fun onEnd() {
          }
        })
  }
}
