package com.ralritia.tcyh.push

/**
 * Body of POST ims/jpush/call: the call invitation pushed to the callee (through JPush when the
 * callee's app is not running). The caller fills the first eleven fields in order: both IM ids
 * ("<id>mc" for the doctor), both heads and names, the conference id, the call type, the sending
 * time in milliseconds, the push type ("CALL_VOICE_DOCTOR") and the user type.
 */
data class JPushCallReq(
    val fromImUserId: String?,
    val toImUserId: String?,
    val fromHeadImg: String?,
    val fromName: String?,
    val toHeadImg: String?,
    val toName: String?,
    val conferenceId: String?,
    val callType: String?,
    val callTime: String?,
    val pushType: String?,
    val userType: String?,
    val orderNum: String? = null,
    val department: String? = null,
    val departmentId: String? = null,
    val timelong: String? = null,
    val imGroupId: String? = null
)
