/*
 * An error type that carries a status code and a message; RxErrorHandle produces it.
 */
package com.ralritia.basemodule.provider.rx

class BaseException(var status : Int, var msg: String = "") : Throwable()
