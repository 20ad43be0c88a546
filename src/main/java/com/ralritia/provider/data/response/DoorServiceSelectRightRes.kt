package com.ralritia.provider.data.response

/**
 * A service project of the chosen category.
 */
class DoorServiceSelectRightRes {
    var id: String? = null
    var projectName: String? = null
    var selectedItem: Boolean = false
}
