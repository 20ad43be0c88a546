// Stand-in for the Huawei push SDK (HMS; not served, the service is not rebuilt): the service that
// receives a new push token. No token is issued in this host, so nothing calls it on its own.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
