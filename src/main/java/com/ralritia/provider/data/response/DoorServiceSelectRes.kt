package com.ralritia.provider.data.response

/**
 * A service category in the picker's left list; selectedItem marks the chosen one.
 */
class DoorServiceSelectRes {
    var projectName: String? = null
    var sortName: String? = null
    var selectedItem: Boolean = false
}
