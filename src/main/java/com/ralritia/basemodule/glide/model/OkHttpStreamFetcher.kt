/*
 * Glide's remote loader for a GlideUrl: loadData builds an OkHttp request, runs it, and hands the
 * response body stream or an error to the callback. Glide later calls cleanup to close that body,
 * and cancel can abort the stored call while it is still running.
 */
package com.ralritia.basemodule.glide.model

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

/**
 * Fetches a GlideUrl with OkHttp, sending the url's headers. Glide calls loadData on its own
 * worker thread, so the call runs synchronously there.
 */
class OkHttpStreamFetcher(private val client: OkHttpClient, private val url: GlideUrl) : DataFetcher<InputStream> {

    /**
     * Volatile because cancel may run on a different thread from the loadData that sets it.
     */
    @Volatile
    private var call: Call? = null
    private var body: ResponseBody? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val builder = Request.Builder().url(url.toStringUrl())
        url.headers.forEach { (key, value) -> builder.addHeader(key, value) }
        try {
            // The call is stored before execute blocks, so a cancel during the request can reach
            // it.
            val response = client.newCall(builder.build()).also { call = it }.execute()
            // The body is kept so cleanup can close it; the stream handed to Glide reads from it.
            body = response.body()
            val stream = body?.byteStream()
            if (response.isSuccessful && stream != null) {
                callback.onDataReady(stream)
            } else {
                // A non-2xx response, or one without a body, fails with the HTTP status message
                // and code.
                callback.onLoadFailed(HttpException(response.message(), response.code()))
            }
        } catch (e: IOException) {
            callback.onLoadFailed(e)
        }
    }

    override fun cleanup() {
        body?.close()
    }

    override fun cancel() {
        call?.cancel()
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE
}
