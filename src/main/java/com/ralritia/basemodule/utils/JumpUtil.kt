/*
 * Sends the user to the login screen after clearing the stored account info and authorization.
 */
package com.ralritia.basemodule.utils

import android.content.Intent

import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.common.BaseApplication

import kotlin.jvm.JvmStatic

object JumpUtil {

    // 跳转登录界面
    @JvmStatic
    fun jumpToLoginActivity() {
        // The activity class is looked up by name at runtime, so Class.forName throws if it is not
        // on the classpath.
        val c = Class.forName("com.ralritia.tcyh.user.activity.UserLoginActivity")
        val intent = Intent(BaseApplication.context, c)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK removes
        // the activities already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        UserInfoHelper.clearAccountInfo(BaseApplication.context)
        TokenHelper.clearAuthorization(BaseApplication.context)
        BaseApplication.context.startActivity(intent)
    }

}
