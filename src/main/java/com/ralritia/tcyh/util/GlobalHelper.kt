package com.ralritia.tcyh.util

import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.tcyh.helper.EasyMobUserIdHelper

/**
 * The signed-in doctor as the app holds it in memory.
 */
object GlobalHelper {

    val userInfo: PeopleInfoEntity
        get() = BaseApplication.app.mUserInfoRes

    /**
     * The doctor's IM id, "<id>mc", the id TcMedicalApplication logs in with.
     */
    val imUserId: String
        get() = userInfo.id.toString() + EasyMobUserIdHelper.TO
}
