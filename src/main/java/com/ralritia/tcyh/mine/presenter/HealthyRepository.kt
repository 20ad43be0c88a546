/*
 * Wraps each TianChenHealthyApi endpoint in a method that returns the Retrofit Observable
 * unchanged, and builds a fresh service through RetrofitFactory.instance on every call. auth,
 * updateAuth and updateJPushMessageRead pass their argument through getRequestJsonBody from
 * BaseRepository to turn it into a RequestBody. The other methods hand typed requests or query
 * values straight to the interface, so the converter serializes them. The class keeps no state
 * between calls.
 */
package com.ralritia.tcyh.mine.presenter

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.provider.BaseRepository
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.basemodule.provider.net.RetrofitFactory
import com.ralritia.provider.data.AuthParam
import com.ralritia.provider.data.request.PushLoginReq
import com.ralritia.provider.data.response.JPushMessageHintRes
import com.ralritia.provider.data.response.JPushMessageRes
import com.ralritia.provider.data.response.UserIdenAuthenInfo
import com.ralritia.tcyh.push.JPushCallReq
import com.ralritia.tcyh.push.JPushCallbackReq
import com.ralritia.tcyh.push.JPushMessageReq

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

/**
 *    desc   :天辰健康仓库
 */
class HealthyRepository : BaseRepository() {
    /**
     * 认证
     */
    fun auth(authParam: AuthParam): Observable<BaseResp<UserIdenAuthenInfo>> =
        RetrofitFactory.instance.createApiService(TianChenHealthyApi::class.java)
            .auth(getRequestJsonBody(authParam))

    /**
     * 更新用户信息
     */
    fun updateAuth(userIdenAuthenInfo: UserIdenAuthenInfo): Observable<EmptyResp> =
        RetrofitFactory.instance.createApiService(TianChenHealthyApi::class.java)
            .updateAuth(getRequestJsonBody(userIdenAuthenInfo))

    /**
     * Unlike auth, the request object goes to the interface as is, so its JSON shape comes from
     * the Retrofit converter rather than from getRequestJsonBody.
     */
    fun pushLogin(req: PushLoginReq) : Observable<EmptyResp> =
        RetrofitFactory.instance.createApiService(TianChenHealthyApi::class.java)
            .pushLogin(req)

    /**
     * The map is turned into the posted body, so its keys become the JSON field names and the Int
     * values are sent exactly as the caller put them.
     */
    fun updateJPushMessageRead(type: HashMap<String,Int>) :Observable<EmptyResp> =
        RetrofitFactory.instance.createApiService(TianChenHealthyApi::class.java)
            .updateJPushMessageRead(getRequestJsonBody(type))

    /**
     * The typed request becomes the POST body, and the reply arrives as a BaseResp wrapping a
     * DataListRes of messages.
     */
    fun getJPushMessages(req: JPushMessageReq) :Observable<BaseResp<DataListRes<JPushMessageRes>>> =
        RetrofitFactory.instance.createApiService(TianChenHealthyApi::class.java)
            .getJPushMessages(req)

    /**
     * Both arguments travel as URL query parameters, not as a body.
     */
    fun getJPUSHMessageHint(userId:String, channel:String) : Observable<BaseResp<ArrayList<JPushMessageHintRes>>> =
        RetrofitFactory.instance.createApiService(TianChenHealthyApi::class.java)
            .getJPUSHMessageHint(userId,channel)

    fun jpushCall(req: JPushCallReq) : Observable<EmptyResp> =
        RetrofitFactory.instance.createApiService(TianChenHealthyApi::class.java)
            .jpushCall(req)

    fun jpushCallback(req: JPushCallbackReq) : Observable<EmptyResp> =
        RetrofitFactory.instance.createApiService(TianChenHealthyApi::class.java)
            .jpushCallback(req)

    /**
     * Takes no input and issues a parameterless GET.
     */
    fun assistantDetail(): Observable<BaseResp<PeopleInfoEntity>> =
        RetrofitFactory.instance.createApiService(TianChenHealthyApi::class.java)
            .getAssistantDetail()

}
