/*
 * String keys for fields of JPush message data. Notification title, content and extras use
 * n_-prefixed keys.
 */
package com.ralritia.tcyh.push.data

object JPKey {
    const val KEY_TYPE = "type"
    const val KEY_CONTENT = "content"

    const val KEY_N_CONTENT = "n_content"
    const val KEY_N_TITLE = "n_title"
    const val KEY_N_EXTRAS = "n_extras"
    const val KEY_WHICH_PUSH_SDK = "rom_type"        // 消息通道
    const val KEY_MSGID = "msg_id"                   // 消息id
    const val KEY_JMESSAGEEXTRA = "JMessageExtra"    // 消息额外数据（极光定义）
}
