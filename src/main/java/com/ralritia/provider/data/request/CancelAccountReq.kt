/*
 * Account cancellation request body, whose channel defaults to mc when unset.
 */
package com.ralritia.provider.data.request

data class CancelAccountReq(
    var channel: String = "mc",  //渠道，默认是mc
    var userId: String? = null, //用户id
    var content: String? = null
)
