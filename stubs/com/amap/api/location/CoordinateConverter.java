// Stand-in for the AMap location SDK's CoordinateConverter (the served location jar is left out of
// the build: it calls AMap's outside servers). Plain stand-in: convert() hands back the point as
// given, without the map offset; MapUtil only uses it to build a navigation link for the Amap app,
// which is not installed here.
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {
    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        this.point = point;
        return this;
    }

    public DPoint convert() {
        return point;
    }

    public enum CoordType {
        GPS
    }
}
