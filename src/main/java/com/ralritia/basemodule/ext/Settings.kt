/*
 * App-wide settings backed by Preferences in its default file, each returning its default until
 * first assigned.
 */
package com.ralritia.basemodule.ext

import com.ralritia.basemodule.common.BaseApplication

object Settings {

    var only_wifi: Boolean by Preferences<Boolean>(BaseApplication.getApp(), "is_only_wifi",false)

    var mKeyboardHeight: Int by Preferences<Int>(BaseApplication.getApp(),"key_board_height",787)

    var mUnReadMsgCount: Int by Preferences(BaseApplication.getApp(),"unread_msg_count",0)

}
