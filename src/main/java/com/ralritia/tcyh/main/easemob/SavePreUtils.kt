/*
 * Saves and reads boolean switches in the private shared preferences file named config.
 */
package com.ralritia.tcyh.main.easemob

import android.content.Context

open class SavePreUtils {

    companion object {
        const val PREFERENCE_NAME = "superservice_ly"
        const val SEARCH_HISTORY = "linya_history"
        const val IM_MAIL_INFO = "im_mail_info"
        fun saveSetting(context: Context, key: String, isOpenDisturb: Boolean) {//存储
            val sp = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putBoolean(key, isOpenDisturb)
            // apply writes to disk in the background, but a following getSetting already sees the
            // new value in memory.
            edit.apply()

        }

        fun getSetting(context: Context, key: String): Boolean {//获得开关
            // true 为开
            // false 为关
            val sp = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE)
            // A key that was never saved reads as false, meaning off.
            return sp.getBoolean(key, false)
        }
    }


}
