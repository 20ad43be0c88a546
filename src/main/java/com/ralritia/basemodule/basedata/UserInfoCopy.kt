/*
 * Serializable user snapshot; as a plain class, copies compare equal only when they are the same
 * object.
 */
package com.ralritia.basemodule.basedata

import java.io.Serializable

class UserInfoCopy(val imUserId: String, val medicineboxId: String, val nickName: String, val userPortrait: String,
                   val isFamilyMember: Boolean, val isMyFriend: Boolean): Serializable
