// Stand-in for the AMap location SDK's AMapLocationClient (the served location jar is left out of
// the build: it calls AMap's outside servers). A stand-in device: startLocation reports, on the
// main thread, the one location set in the system property "amap.location" as
// "province,city,district,latitude,longitude" (e.g. "四川省,成都市,锦江区,30.6571,104.0817"), or,
// when the property is not set, no fix (error code 12).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        String setting = System.getProperty("amap.location");
        String[] p = setting == null ? null : setting.split(",");
        AMapLocation location = p == null || p.length != 5
                ? new AMapLocation(12, null, null, null, 0, 0)
                : new AMapLocation(0, p[0].trim(), p[1].trim(), p[2].trim(),
                Double.parseDouble(p[3].trim()), Double.parseDouble(p[4].trim()));
        AMapLocationListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) l.onLocationChanged(location);
        });
    }
}
