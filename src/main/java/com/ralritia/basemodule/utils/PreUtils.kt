/*
 * Persists business settings in Preferences bound to the application, each under its own key with
 * a default. These are the service and content paths, the two protocol versions, and the newest
 * and cancelled version.
 */
package com.ralritia.basemodule.utils

import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.Preferences

/**
 * 记录业务信息
 */
object PreUtils {
    const val API_VISION_LOCAL = "2.8.0"
    var servicePath: String by Preferences(BaseApplication.getApp(), "servicePath", "")
    var contentPath  by Preferences(BaseApplication.getApp(), "contentPath", "")
    var userProtocolVersion: String by Preferences(BaseApplication.getApp(), "KEY_USER_PROTOCOL_VERSION", "")
    var privacyProtocolVersion: String by Preferences(BaseApplication.getApp(), "KEY_PRIVACY__PROTOCOL_VERSION", "")
    /**
     * Reads API_VISION_LOCAL until a value is stored.
     */
    var newVersion by Preferences(BaseApplication.getApp(), "newVersion", API_VISION_LOCAL)
    var cancelVersion by Preferences(BaseApplication.getApp(), "cancelVersion", "0")
}
