// Stand-in for the Xiaomi push SDK (not served; the service is not rebuilt): the receiver of Xiaomi
// push events. No push arrives in this host, so nothing calls it on its own.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** The user tapped a notification. */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
