/*
 * Unsubscribe result handler in which both success and error do nothing.
 */
package com.ralritia.tcyh.main.activity.message

import com.hyphenate.EMValueCallBack

class UnsubscribeCallback : EMValueCallBack<String>{
    override fun onSuccess(value: String) {
        //退订成功
    }

    override fun onError(error: Int, errorMsg: String?) {

    }
}
