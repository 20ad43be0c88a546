/*
 * Wraps one EMMessage in a data class with a mutable field.
 */
package com.ralritia.tcyh.main.easemob

import com.hyphenate.chat.EMMessage

data class ReceiveMessage(var message: EMMessage)
