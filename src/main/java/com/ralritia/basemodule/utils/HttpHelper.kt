package com.ralritia.basemodule.utils

import io.reactivex.Observable
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Plain GETs of files and pages outside the REST API (config JSON, region data, geocoding).
 * When PreUtils.contentPath is set, the request goes to that scheme, host and port instead of the
 * URL's own, keeping the path and query; so a local server can answer for those hosts.
 */
object HttpHelper {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Emits the response body once the request is subscribed. A non-2xx answer is an IOException.
     */
    fun get(url: String, params: Map<String, String>?): Observable<String> = Observable.fromCallable {
        val builder = (HttpUrl.parse(url) ?: throw IOException("Bad url $url")).newBuilder()
        params?.forEach { (key, value) -> builder.addQueryParameter(key, value) }
        HttpUrl.parse(PreUtils.contentPath)?.let {
            builder.scheme(it.scheme()).host(it.host()).port(it.port())
        }
        client.newCall(Request.Builder().url(builder.build()).get().build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $url")
            response.body()?.string() ?: ""
        }
    }
}
