/*
 * Subscribe result handler that ignores both the success value and any error.
 */
package com.ralritia.tcyh.main.activity.message

import com.hyphenate.EMValueCallBack

class SubscribeCallback : EMValueCallBack<String> {
    override fun onSuccess(value: String) {

    }

    override fun onError(error: Int, errorMsg: String?) {

    }
}
