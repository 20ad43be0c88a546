/*
 * Serializable request pairing a code with a list of prescriptions.
 */
package com.ralritia.provider.data.request

import java.io.Serializable

data class AddMultiplePreReq(
    var code: String? = null,//系统当前时间10位+随机数
    var list: ArrayList<PrescriptionReq>? = null
) : Serializable
