package com.ralritia.basemodule.basedata

/**
 * Links an IM user to an IM group; id is the row key.
 */
class IMGroupUserInfo(var id: Long?, var imGroupId: String?, var imUserId: String?)
