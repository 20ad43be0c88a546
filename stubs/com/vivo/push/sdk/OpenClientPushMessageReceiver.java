// Stand-in for the vivo push SDK (not served; the service is not rebuilt): the receiver of vivo
// push events. No push arrives in this host, so nothing calls it on its own.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** The user tapped a notification. */
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
