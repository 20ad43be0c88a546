/*
 * Department tree node whose Gson field names differ from its Kotlin property names.
 */
package com.ralritia.provider.data.response

import com.google.gson.annotations.SerializedName

class MedicalDepartmentRes {
    var id: String? = null
    var icon: String? = null
    /**
     * Gson reads and writes the JSON key name into this property.
     */
    @SerializedName("name")
    var oepartment: String? = null
    /**
     * The same type nests under childDepartment, forming a recursive tree.
     */
    @SerializedName("childDepartment")
    var medicalDepartmentDTO: MutableList<MedicalDepartmentRes>? = null
    /**
     * This has no JSON mapping and starts as false.
     */
    var selectedItem: Boolean = false
}
