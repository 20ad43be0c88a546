/*
 * Maps any Throwable from a request into a BaseException with a status code and a Chinese
 * user-facing message. error() tests the throwable against a fixed order of network, timeout and
 * parsing types and picks the first match. An existing BaseException passes through unchanged, and
 * anything unmatched becomes an unknown error.
 */
package com.ralritia.basemodule.provider.rx

import com.google.gson.JsonParseException
import com.ralritia.basemodule.provider.URLConstant
import org.json.JSONException
import retrofit2.HttpException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * 全局的异常处理
 */
class RxErrorHandle(val it: Throwable) {

    fun error(): BaseException {
        it.printStackTrace()
        var ex: BaseException
        //网络异常 域名不对 手机未联网
        if (it is HttpException) {
            ex = BaseException(URLConstant.CODE_SERVICE_EXCEPTION, "网络异常")
        } else if (it is SocketTimeoutException) {
            ex = BaseException(URLConstant.CODE_SERVICE_SOCKET_OUTTIME, "网络连接超时")
        } else if (it is SocketException && it !is ConnectException) {
            ex = BaseException(URLConstant.CODE_SERVICE_EXCEPTION, "网络异常")
        } else if (it is UnknownHostException) {
            ex = BaseException(URLConstant.CODE_SERVICE_UNKNOWN_HOST,"连接错误")
        } else if (it is BaseException) {
            ex = it
        } else if (it is InterruptedIOException) {
            ex = BaseException(1004, "连接超时")
        } else if (it is ConnectException) {
            ex = BaseException(URLConstant.CODE_SERVICE_UNAVAILABLE, "连接错误")
        }  else if (it is JsonParseException) {
            ex = BaseException(1001, "解析错误")
        }  else if (it is JSONException) {
            ex = BaseException(1001, "解析错误")
        } else if (it is ParseException) {
            ex = BaseException(1001, "解析错误")
        }  else {
            it.printStackTrace()
            ex = BaseException(URLConstant.CODE_SERVICE_UNKONW_ERROR, "未知错误")
        }
        return ex
    }
}
