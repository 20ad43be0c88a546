package com.ralritia.tcyh.helper

import com.hyphenate.chat.EMClient
import com.ralritia.basemodule.ext.Settings

/**
 * The red dot of unread chat messages: the number stored in Settings.mUnReadMsgCount.
 */
object ReddotHelper {

    /** Stores the number of unread messages of all conversations. */
    @JvmStatic
    fun updataReddot() {
        Settings.mUnReadMsgCount = EMClient.getInstance().chatManager().unreadMessageCount
    }

    /** The message list is being looked at: the dot goes until new messages arrive. */
    @JvmStatic
    fun clearApplyReddot() {
        Settings.mUnReadMsgCount = 0
    }
}
