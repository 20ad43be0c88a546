package com.ralritia.basemodule.basedata

/**
 * Name and portrait of an IM user, cached by IM user id ("<id>ca" patients, "<id>mc" staff).
 */
class IMUserInfo(var imUserId: String, var nickName: String?, var userPortrait: String?)
