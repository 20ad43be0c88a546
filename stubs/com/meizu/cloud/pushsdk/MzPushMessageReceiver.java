// Stand-in for the Meizu push SDK (not served; the service is not rebuilt): the receiver of Meizu
// push events. No push arrives in this host, so nothing calls it on its own.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** The user tapped a notification. */
    public void onNotificationClicked(Context context, MzPushMessage message) {
    }
}
