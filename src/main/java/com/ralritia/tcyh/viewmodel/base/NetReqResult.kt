package com.ralritia.tcyh.viewmodel.base

/**
 * What a ViewModel posts to its dataResult LiveData: tag is the request's path, so one observer can
 * tell several requests apart; message is the error text on failure; data the payload on success.
 */
class NetReqResult(val tag: String, val message: String?, val successful: Boolean, val data: Any?)
