/*
 * Wraps a single chat message as a data object.
 */
package com.ralritia.tcyh.main.easemob

import com.hyphenate.chat.EMMessage

data class CmdMessage(var message: EMMessage)
