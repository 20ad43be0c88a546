package com.ralritia.basemodule.provider.net

import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.provider.URLConstant
import com.ralritia.basemodule.provider.net.interceptor.DynamicBaseUrlInterceptor
import com.ralritia.basemodule.provider.net.interceptor.DynamicHostInterceptor
import com.ralritia.basemodule.utils.PreUtils
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the REST services: Gson bodies, RxJava 2 Observables, and the signed-in user's token in
 * a "token" header. The base URL is the stored service path (PreUtils.servicePath) or, without
 * one, URLConstant.BASE_URL; it is read on every call, and Retrofit is rebuilt when it changed.
 */
class RetrofitFactory private constructor() {

    companion object {
        val instance: RetrofitFactory by lazy { RetrofitFactory() }
    }

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(Interceptor { chain ->
            val token = if (BaseApplication.isAppInitialised()) BaseApplication.app.token else null
            val request = chain.request().newBuilder()
            if (!token.isNullOrEmpty()) request.header("token", token)
            chain.proceed(request.build())
        })
        .addInterceptor(DynamicBaseUrlInterceptor())
        .addInterceptor(DynamicHostInterceptor())
        .build()

    private var retrofit: Retrofit? = null
    private var baseUrl: String? = null

    @Synchronized
    fun <T> createApiService(service: Class<T>): T {
        val url = currentBaseUrl()
        if (retrofit == null || url != baseUrl) {
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            baseUrl = url
        }
        return retrofit!!.create(service)
    }

    /**
     * Retrofit needs a trailing slash, since every API path is relative.
     */
    private fun currentBaseUrl(): String {
        val url = PreUtils.servicePath.ifBlank { URLConstant.BASE_URL }
        return if (url.endsWith("/")) url else "$url/"
    }
}
