package com.ralritia.provider.data.response

import java.io.Serializable

/**
 * The patient part of a prescription's order.
 */
class OrderResss : Serializable {
    var patientName: String? = null
    var sexName: String? = null
    var age: Int? = null
    var department: String? = null
}
