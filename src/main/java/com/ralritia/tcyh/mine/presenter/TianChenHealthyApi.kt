/*
 * Retrofit declaration of the backend endpoints that HealthyRepository calls, with paths resolved
 * against the Retrofit base URL. auth, updateAuth and updateJPushMessageRead take a prebuilt
 * RequestBody. pushLogin, getJPushMessages, jpushCall and jpushCallback take typed objects that
 * the converter serializes. The two GET methods send data only as query parameters or send none at
 * all.
 */
package com.ralritia.tcyh.mine.presenter

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.basemodule.provider.data.EmptyResp
import com.ralritia.provider.data.request.PushLoginReq
import com.ralritia.provider.data.response.JPushMessageHintRes
import com.ralritia.provider.data.response.JPushMessageRes
import com.ralritia.provider.data.response.UserIdenAuthenInfo
import com.ralritia.tcyh.push.JPushCallReq
import com.ralritia.tcyh.push.JPushCallbackReq
import com.ralritia.tcyh.push.JPushMessageReq

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TianChenHealthyApi {
    /**
     * 身份证识别
     */
    @POST("api/mc/user-ocr/auth")
    fun auth(@Body requestBody: RequestBody)
            : Observable<BaseResp<UserIdenAuthenInfo>>

    /**
     * 更新用户信息
     */
    @POST("api/mc/user-ocr/updateUserOcrInfo")
    fun updateAuth(@Body requestBody: RequestBody)
            : Observable<EmptyResp>

    /**
     * The PushLoginReq object is serialized as the JSON body of the push login POST.
     */
    @POST("api/mc/ims/jpush/login")
    fun pushLogin(@Body req: PushLoginReq): Observable<EmptyResp>

    /**
     * The body is built by HealthyRepository from a String-to-Int map.
     */
    @POST("api/mc/ims/jpush/message/updateReadAll")
    fun updateJPushMessageRead(@Body requestBody: RequestBody):Observable<EmptyResp>

    @POST("api/mc/ims/jpush/message/query")
    fun getJPushMessages(@Body req:JPushMessageReq):Observable<BaseResp<DataListRes<JPushMessageRes>>>

    @GET("api/mc/ims/jpush/message/queryOutline")
    fun getJPUSHMessageHint(@Query("userId") userId:String,@Query("channel") channel:String):Observable<BaseResp<ArrayList<JPushMessageHintRes>>>

    @POST("api/mc/ims/jpush/call")
    fun jpushCall(@Body req:JPushCallReq):Observable<EmptyResp>

    /**
     * Posts the callback request object as the body, and the reply carries no data.
     */
    @POST("api/mc/ims/jpush/callback")
    fun jpushCallback(@Body req:JPushCallbackReq):Observable<EmptyResp>

    @GET("api/mc/users/asistant/detail")
    fun getAssistantDetail() : Observable<BaseResp<PeopleInfoEntity>>

}
