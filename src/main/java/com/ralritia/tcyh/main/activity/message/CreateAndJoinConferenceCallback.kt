/*
 * Wraps an optional caller callback for creating and joining a conference. On success it starts
 * the talking monitor and then forwards the conference on the UI thread; errors pass straight
 * through on the calling thread.
 */
package com.ralritia.tcyh.main.activity.message

import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMConference

class CreateAndJoinConferenceCallback(
    private val activity: ConferenceActivity,
    private val callBack: EMValueCallBack<EMConference>?
):EMValueCallBack<EMConference>{
    override fun onSuccess(value: EMConference) {
        //开始检测说话人
        activity.startAudioTalkingMonitor()
        activity.runOnUiThread {
            callBack?.onSuccess(value)
        }
    }

    override fun onError(error: Int, errorMsg: String?) {
        callBack?.onError(error,errorMsg)
    }

}
