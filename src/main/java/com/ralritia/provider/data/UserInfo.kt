package com.ralritia.provider.data

/**
 * A patient's app account: display name is nickName, or realName when that is empty.
 */
class UserInfo(
    var userId: String? = null,
    val nickName: String? = null,
    val realName: String? = null,
    val headImgUrl: String? = null
)
