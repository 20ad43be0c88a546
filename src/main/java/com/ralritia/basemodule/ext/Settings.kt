package com.ralritia.basemodule.ext

import android.content.Context
import com.ralritia.basemodule.common.BaseApplication

object Settings {

    /**
     * All three keys live in the default "TCH_INFO" file, opened through the application context.
     */
    var only_wifi: Boolean by Preferences<Boolean>(BaseApplication.getApp() as Context, "is_only_wifi",false)

    var mKeyboardHeight: Int by Preferences<Int>(BaseApplication.getApp() as Context,"key_board_height",787)

    var mUnReadMsgCount: Int by Preferences(BaseApplication.getApp() as Context,"unread_msg_count",0)

}
