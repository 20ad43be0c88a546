package com.ralritia.basemodule.provider.net.okhttp

import com.ralritia.basemodule.utils.HttpHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each call configures a fresh RequestBuilder, then calls request() on it.
 */
inline fun http(init: RequestBuilder.() -> Unit) {
    var eventBuilder = RequestBuilder()
    init(eventBuilder)
    eventBuilder.request()
}

/**
 * One GET through HttpHelper, configured by the http { } block; the callbacks run on the main
 * thread.
 */
class RequestBuilder {
    var url: String = ""
    var params: Map<String, String>? = null
    var onSuccess: (String) -> Unit = {}
    var onError: (Throwable) -> Unit = {}

    fun request() {
        HttpHelper.get(url, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess(it) }, { onError(it) })
    }
}
