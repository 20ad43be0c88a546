/*
 * Starts a voice or video conference call for the current order from inside the storage permission
 * callback.
 */
package com.ralritia.tcyh.main.activity.message

import com.ralritia.tcyh.helper.OrderHelper

internal class CallPermissionAction(
    private val activity: ChatGroupMessageActivity,
    private val isVideo: Boolean
) : () -> Unit {
    override fun invoke() {
        activity.requestPermission(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")){
            // The order is read inside the callback, so the order current at that moment is used;
            // if it is null, every order field passed on is null and the head image URL becomes an
            // empty string.
            val currOrder = activity.currOrderRes
            val ease = OrderHelper.getSex(currOrder?.sex) + " | " + currOrder?.age + "岁 | " +
                    currOrder?.department + " · " + currOrder?.mechanism
            ConferenceActivity.startConferenceCall(
                activity,
                activity.imPatientId,
                activity.imUserId,
                isVideo,
                ease,
                currOrder?.orderNum,
                currOrder?.patientName,
                currOrder?.duration,
                currOrder?.headImgUrl?:""
            )
        }

    }
}
