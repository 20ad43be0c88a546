/*
 * Reacts to conference events for a ConferenceActivity, running the handlers that touch the UI on
 * the main thread through runOnUiThread. A member's identity is the text after the last underscore
 * of memberName, compared with the activity's imUserId or with memberList entries. A join reveals
 * the hand-over bar and the timer, and only the expected user starts the conference. An exit at
 * slot 0 or 1 exits the conference, and an exit at slot 2 unsubscribes that slot's stream. New
 * streams go to addConferenceStream, poor quality shows a toast, and the remaining callbacks do
 * nothing.
 */
package com.ralritia.tcyh.main.activity.message

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.hyphenate.EMConferenceListener
import com.hyphenate.chat.EMConferenceAttribute
import com.hyphenate.chat.EMConferenceManager
import com.hyphenate.chat.EMConferenceMember
import com.hyphenate.chat.EMConferenceStream
import com.hyphenate.chat.EMStreamStatistics
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.tcyh.R

class ConferenceListener(private val activity: ConferenceActivity) : EMConferenceListener {

    override fun onMemberJoined(member: EMConferenceMember) {
        activity.runOnUiThread {
            val str = member.memberName
            // For example "app_123_u42" yields "u42"; with no underscore lastIndexOf gives -1, so
            // the whole name is kept.
            val imUserId = str.substring(str.lastIndexOf("_") + 1)
            // These views are shown for any joining member, not only the expected one.
            activity.findViewById<LinearLayout>(R.id.ll_hand_over).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.record_time).visibility = View.VISIBLE
            // Only the expected peer hides the waiting label and starts the conference.
            if (imUserId == activity.imUserId) {
                activity.findViewById<TextView>(R.id.patient_call_waiting).visibility = View.GONE
                activity.startConference()
            }
        }
    }

    override fun onMemberExited(member: EMConferenceMember) {
        activity.runOnUiThread {
            val imUserId = member.memberName.substring(member.memberName.lastIndexOf("_") + 1)
            // Index stays -1 when no member matches, so an unknown leaver changes nothing.
            var index = -1
            for (i in activity.memberList.indices) {
                if (imUserId == activity.memberList[i].imUserId) {
                    index = i
                    break
                }
            }
            when (index) {
                // exitConference(false) runs first, and also shows the hang-up toast after it
                // returns.
                0, 1 -> activity.exitConference(false).also {
                    ToastUtils.show("对方已挂断")
                }
                2 -> {
                    // A leaver in slot 2 is only unsubscribed, and only when that slot holds a
                    // stream; slots above 2 and unmatched members fall through the when untouched.
                    activity.memberList[2].stream?.let {
                        activity.unsubscribe(it)
                    }
                }
            }
        }
    }

    override fun onStreamAdded(stream: EMConferenceStream) {
        // Logged before the thread switch, on whichever thread the SDK calls back from.
        LogUtils.e("onStreamAdded=" + stream.username)
        activity.runOnUiThread {
            activity.addConferenceStream(stream)
        }
    }

    override fun onStreamRemoved(stream: EMConferenceStream) {
        activity.runOnUiThread {

        }
    }

    override fun onRoleChanged(role: EMConferenceManager.EMConferenceRole) {

    }

    override fun onStreamUpdate(stream: EMConferenceStream) {
        activity.runOnUiThread {

        }
    }

    override fun onPassiveLeave(error: Int, message: String) {

    }

    override fun onConferenceState(state: EMConferenceListener.ConferenceState) {
        activity.runOnUiThread {
            when (state) {
                // Only poor quality gives feedback; every other state is ignored by this when.
                EMConferenceListener.ConferenceState.STATE_POOR_QUALITY ->
                    ToastUtils.show("网络不稳定，请保持网络通畅")
            }
        }
    }

    override fun onSpeakers(speakers: MutableList<String>) {

    }

    override fun onReceiveInvite(confId: String, password: String, extension: String) {

    }

    override fun onAttributesUpdated(attributes: Array<EMConferenceAttribute>?) {

    }

    override fun onStreamSetup(streamId: String) {

    }

    override fun onStreamStatistics(statistics: EMStreamStatistics) {

    }

}
