/*
 * Hides the loading indicator of memberList[index] once a stream request succeeds, doing so on the
 * UI thread; errors are ignored and the stored stream is never read.
 */
package com.ralritia.tcyh.main.activity.message

import android.view.View
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMConferenceStream
import com.wang.avi.AVLoadingIndicatorView

class ConferenceStreamCallback(
    private val index:Int,
    private val activity:ConferenceActivity,
    private val stream:EMConferenceStream
):EMValueCallBack<String>{
    override fun onSuccess(value: String?) {
        activity.runOnUiThread {
            // index must still be valid in memberList when the callback fires, or the lookup
            // throws.
            val loading: AVLoadingIndicatorView? = activity.memberList[index].loading
            loading?.visibility = View.GONE
        }
    }

    override fun onError(error: Int, errorMsg: String?) {

    }

}
