/*
 * Holds a response that carries only a status, message and success flag.
 */
package com.ralritia.basemodule.provider.data

data class EmptyResp(
    var status: Int,
    var message: String,
    var succeed: Boolean
) {

}
