// Stand-in for the AMap location SDK's AMapLocationListener (the served location jar is left out
// of the build: it calls AMap's outside servers).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
