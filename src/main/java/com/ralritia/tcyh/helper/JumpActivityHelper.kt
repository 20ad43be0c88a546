/*
 * Navigation helpers that leave the calling `BaseActivity`. The login jump resets the task, clears
 * the stored account and token, and finishes the caller. The main jump opens `MainActivity` and
 * finishes the caller.
 */
package com.ralritia.tcyh.helper

import android.content.Intent
import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.user.activity.UserLoginActivity

object JumpActivityHelper {

    fun jumpToLoginActivity(context: BaseActivity) {
        val intent = Intent(context, UserLoginActivity::class.java)
        // These flags start login as the root of a fresh task, so Back cannot return to earlier
        // screens.
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
        // Credentials are cleared after the start request but before the caller finishes.
        UserInfoHelper.clearAccountInfo(context)
        TokenHelper.clearAuthorization(context)
        context.finish()
    }

    fun jumpToMainActivity(context: BaseActivity) {
        context.startActivity(Intent(context, MainActivity::class.java))
        context.finish()
    }
}
