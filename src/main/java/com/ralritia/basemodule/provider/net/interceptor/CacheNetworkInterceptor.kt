/*
 * Makes each response cacheable by rewriting its cache headers on the way back.
 */
package com.ralritia.basemodule.provider.net.interceptor

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 有网络的时候 设置缓存可用
 */
class CacheNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val cache = chain.request().header("QHResp-Cache-Control")
        return chain.proceed(chain.request()).newBuilder().removeHeader("Pragma")
                .header("Cache-Control", "max-age=${if (TextUtils.isEmpty(cache)) "60" else cache}")
                .build()
    }
}
