/*
 * Sends every request to the host last stored in the shared host field, or leaves it unchanged
 * while that field is empty.
 */
package com.ralritia.basemodule.provider.net.interceptor

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * baseurl动态切换
 * DynamicHostInterceptor.host
 */
class DynamicHostInterceptor : Interceptor {

    companion object {
        @JvmStatic
        @Volatile
        var host = ""
    }
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if(!TextUtils.isEmpty(host)){
            val httpUrl = request.url().newBuilder().host(host).build()
            request = request.newBuilder().url(httpUrl).build()
        }
        return chain.proceed(request)
    }
}
