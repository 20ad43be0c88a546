/*
 * Starts a conference call with the chat's user or group, as video when isVideo is true. It first
 * requests storage permission, then passes the current order's patient details as the call's
 * display data. Being a no-argument function type, an instance can be passed wherever such a
 * callback is expected.
 */
package com.ralritia.tcyh.main.activity.message

import com.ralritia.tcyh.helper.OrderHelper

class StartVideoOrPictureCallAction(
    private val activity: ChatMessageActivity,
    private val isVideo: Boolean
) : () -> Unit {
    override fun invoke() {
        activity.requestPermission(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Builds a summary in the form "sex | age岁 | department · mechanism", and a null age,
            // department or mechanism is printed as the text null.
            val age =
                "${OrderHelper.getSex(activity.currOrderRes?.sex)} | ${activity.currOrderRes?.age}岁 | ${activity.currOrderRes?.department} · ${activity.currOrderRes?.mechanism}"
            ConferenceActivity.startConferenceCall(
                activity,
                activity.imUserOrGroupId,
                "",
                isVideo,
                age,
                activity.currOrderRes?.orderNum,
                activity.currOrderRes?.patientName,
                activity.currOrderRes?.duration,
                activity.currOrderRes?.headImgUrl ?: ""
            )
        }
    }
}
