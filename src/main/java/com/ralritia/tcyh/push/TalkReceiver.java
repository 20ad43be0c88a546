/*
 * Receives JPush broadcasts and logs which event arrived, chosen by comparing the intent action
 * against four JPush action strings; any other action is logged as unhandled.
 */
package com.ralritia.tcyh.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralritia.basemodule.utils.Logger;

/**
 * 自定义接收器
 *
 */
public class TalkReceiver extends BroadcastReceiver {
    private static final String TAG = "TalkReceiver";
    private NotificationManager nm;

    /**
     * Each branch only writes a log line; no notification is shown or cleared, and the extras
     * bundle is fetched but not read.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        Logger.d(TAG, "onReceive - " + intent.getAction() + ", extras: ");

        // The literal is on the left of equals, so a null action falls through to the unhandled
        // branch instead of throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Logger.d(TAG, "JPush 用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的自定义消息");

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的通知");

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Logger.d(TAG, "用户点击打开了通知");

        } else {
            Logger.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

}
