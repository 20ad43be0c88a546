package com.ralritia.basemodule.provider.net.okhttp

/**
 * Each call configures a fresh RequestBuilder, then calls request() on it.
 */
inline fun http(init: RequestBuilder.() -> Unit) {
    var eventBuilder = RequestBuilder()
    init(eventBuilder)
    eventBuilder.request()
}
