package com.ralritia.provider.data

import java.io.Serializable

/**
 * A home-care service the nurse offers. price is in fen; startTime and endTime are "HH:mm:ss";
 * type 0 = on the shelf, 1 = off the shelf.
 */
class DoorServiceData : Serializable {
    var projectId: String? = null
    var name: String? = null
    var price: Long? = null
    var startTime: String? = null
    var endTime: String? = null
    var type: Int? = null
    var projectUrl: String? = null
    var synopsis: String? = null
    var orderNum: Int? = null
}
