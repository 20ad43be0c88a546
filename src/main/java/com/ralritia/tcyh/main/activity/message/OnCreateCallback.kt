/*
 * Accepts any result type and ignores both success and error.
 */
package com.ralritia.tcyh.main.activity.message

import com.hyphenate.EMValueCallBack

class OnCreateCallback : EMValueCallBack<Any> {
    override fun onSuccess(value: Any?) {

    }

    override fun onError(error: Int, errorMsg: String?) {

    }
}
