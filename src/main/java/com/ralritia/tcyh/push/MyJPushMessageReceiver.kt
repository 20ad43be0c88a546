/*
 * Receives JPush callbacks, turns custom and notification messages into app objects through
 * JPMessageParser, and hands them on to JPushHelper or JPushNoticeHelper on the UI thread.
 * Notifications that arrive and notifications that are not shown take the same path. That path may
 * first update the cached user info before dispatching. Opened notifications are routed by their
 * type instead. Parse errors are caught and printed rather than escaping the callback.
 */
package com.ralritia.tcyh.push

import android.content.Context
import android.util.Log

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.tcyh.push.data.JPNotifyMessage
import com.ralritia.tcyh.push.data.JPType
import com.ralritia.tcyh.util.JPMessageParser
import com.ralritia.tcyh.util.JPushHelper

import org.jetbrains.anko.runOnUiThread

class MyJPushMessageReceiver : JPushMessageReceiver() {

    private val TAG = "MyJPushMessageReceiver"

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        Log.d(TAG, "[onRegister]  RegistrationID-- $registrationId")
    }

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
        Log.d(TAG, "[onMessage] $customMessage")
        if (customMessage == null) return
        try {
            val messageObj = JPMessageParser.parseCustomMessage(customMessage)
            // With a null context the message is still parsed, but the safe call skips the block,
            // so nothing is dispatched.
            context?.runOnUiThread {
                //处理自定义消息
                JPushHelper.dispatchCustomMessage(messageObj)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //点击通知消息
    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        Log.d(TAG, "[onNotifyMessageOpened] $notificationMessage")
        // A missing context or message ends the callback after logging, with nothing parsed or
        // routed.
        if (context == null || notificationMessage == null) return
        try {
            val msgObj: JPNotifyMessage = JPMessageParser.parseNotificationMessage(notificationMessage)
            context.runOnUiThread {
                //处理推送消息
                msgObj.jpType?.let {
                    JPushNoticeHelper.handleNotifyOpen(context, msgObj.jpType, msgObj.obj, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //到来通知消息
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        Log.d(TAG, "[onNotifyMessageArrived] $message")
        // Shares its handling with onNotifyMessageUnShow, so an arrived notification updates state
        // and is dispatched like any other.
        onReceiveNotificationMessage(context, message)
    }

    //未显示的通知消息
    override fun onNotifyMessageUnShow(context: Context?, message: NotificationMessage?) {
        Log.d(TAG, "[onNotifyMessageUnShow] $message")
        // An unshown notification is treated exactly like an arrived one: it can still change user
        // info and is still dispatched.
        onReceiveNotificationMessage(context, message)
    }

    /**
     * 处理通知消息
     */
    private fun onReceiveNotificationMessage(context: Context?, message: NotificationMessage?) {
        if (context == null || message == null) return
        try {
            val msgObj: JPNotifyMessage = JPMessageParser.parseNotificationMessage(message)
            // Only CHECK_IN_APPROVED has a side effect here; every other type, and a null jpType,
            // falls into the empty branch.
            when (msgObj.jpType) {
                JPType.CHECK_IN_APPROVED -> {
                    // Mutates the user info object held on BaseApplication.app in place, then
                    // passes that same object to updateUserInfo.
                    val userInfo = BaseApplication.app.mUserInfoRes
                    userInfo.examine = 2
                    UserInfoHelper.updateUserInfo(userInfo, context, false)
                }
                else -> {}
            }
            // Dispatch runs for every parsed notification, including CHECK_IN_APPROVED after its
            // user info update.
            context.runOnUiThread {
                //处理推送消息
                JPushHelper.dispatchNotifyMessage(msgObj)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
