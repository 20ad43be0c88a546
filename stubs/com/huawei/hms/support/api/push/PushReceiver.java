// Stand-in for the old Huawei push SDK (HMS; not served, the service is not rebuilt): the receiver
// of the push token and of notification events. No push arrives in this host, so nothing calls
// it on its own.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public enum Event { NOTIFICATION_OPENED }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
