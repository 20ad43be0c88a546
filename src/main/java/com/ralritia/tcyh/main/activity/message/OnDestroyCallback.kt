/*
 * A no-op callback that discards success values and error codes alike.
 */
package com.ralritia.tcyh.main.activity.message

import com.hyphenate.EMValueCallBack

class OnDestroyCallback : EMValueCallBack<Any>{
    override fun onSuccess(value: Any?) {

    }

    override fun onError(error: Int, errorMsg: String?) {

    }

}
