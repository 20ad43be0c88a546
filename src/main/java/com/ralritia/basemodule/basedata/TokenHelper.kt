/*
 * Keeps the login token in the USER_INFO preferences file under the key "token". A stored
 * non-blank value counts as logged in. Clearing first tells BaseApplication to drop its token and
 * then wipes the whole file.
 */
package com.ralritia.basemodule.basedata

import android.content.Context
import com.ralritia.basemodule.common.BaseApplication

class TokenHelper {
    companion object {
        private var TOKEN_KEY = "USER_INFO"
        private var AUTHORIZATION_KEY = "token"
        fun getAuthorization(context: Context): String {
            // A missing key yields an empty string, so callers never receive null.
            return context.getSharedPreferences(TOKEN_KEY, Context.MODE_PRIVATE).getString(AUTHORIZATION_KEY, "")
                    ?: ""
        }

        fun updateAuthorization(context: Context, authorization: String?) {
            // A null argument leaves the stored token untouched. An empty string is stored, and
            // isLoginState then reports false.
            authorization?.let {
                context.getSharedPreferences(TOKEN_KEY, Context.MODE_PRIVATE).edit().putString(AUTHORIZATION_KEY, it).apply()
            }
        }

        fun clearAuthorization(context: Context) {
            (context.applicationContext as BaseApplication).clearToken()
            // clear() removes every key in USER_INFO, not only the token.
            context.getSharedPreferences(TOKEN_KEY, Context.MODE_PRIVATE).edit().clear().apply()
        }

        fun isLoginState(context: Context):Boolean{
            val preferences = context.getSharedPreferences(TOKEN_KEY, Context.MODE_PRIVATE)
            // A blank value such as "  " counts as logged out.
            return preferences.getString(AUTHORIZATION_KEY,"").isNullOrBlank().not()
        }
    }
}
