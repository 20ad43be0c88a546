package com.renbevan.easemob

import android.content.Context
import com.ralritia.basemodule.common.BaseApplication

/**
 * The IM module's stored settings: the draft text left unsent in each conversation.
 */
class PreferenceManager private constructor() {

    private val preferences =
        BaseApplication.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    fun saveUnSendMsgInfo(conversationId: String, content: String) {
        preferences.edit().putString(KEY_UNSEND_MSG + conversationId, content).apply()
    }

    /** The saved draft, "" when there is none. */
    fun getUnSendMsgInfo(conversationId: String): String =
        preferences.getString(KEY_UNSEND_MSG + conversationId, "") ?: ""

    companion object {
        private const val PREFERENCE_NAME = "easemob_preferences"
        private const val KEY_UNSEND_MSG = "unsend_msg_"

        private val shared by lazy { PreferenceManager() }

        @JvmStatic
        fun getInstance(): PreferenceManager = shared
    }
}
