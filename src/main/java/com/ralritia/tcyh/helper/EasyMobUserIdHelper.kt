package com.ralritia.tcyh.helper

/**
 * Easemob userId helper.
 */
object EasyMobUserIdHelper {

    /**
     * Compile-time constants are inlined at use sites, so changing them means recompiling callers.
     */
    const val FROM = "ca"

    const val TO = "mc"
}
