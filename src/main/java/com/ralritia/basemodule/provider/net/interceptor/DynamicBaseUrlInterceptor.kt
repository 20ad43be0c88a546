/*
 * Redirects a request to another host when it carries a DYNAMIC_BASE_URL header, keeping scheme,
 * port, path and query.
 */
package com.ralritia.basemodule.provider.net.interceptor

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 多个域名的动态切换
 */
class DynamicBaseUrlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var host = request.header("DYNAMIC_BASE_URL")
        if (!TextUtils.isEmpty(host)) {
            // Only the host changes; isEmpty also treats null as empty, so the !! holds here.
            var httpUrl = request.url().newBuilder().host(host!!).build()
            request = request.newBuilder().url(httpUrl).build()
        }
        return chain.proceed(request)
    }
}
