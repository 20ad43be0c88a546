/*
 * Wraps an optional AMapLocation, null by default, in a data class.
 */
package com.ralritia.tcyh.event

import com.amap.api.location.AMapLocation

data class UpdateLocationEvent(
    var aMapLocation: AMapLocation? = null,
)
