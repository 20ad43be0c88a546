// Stand-in for the AMap location SDK's AMapLocationClientOption (the served location jar is left
// out of the build: it calls AMap's outside servers). The stand-in device in AMapLocationClient
// always answers once, whatever the options say.
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
