// Stand-in for the Easemob IM SDK (com.hyphenate): a latitude/longitude pair.
package com.hyphenate.util;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
