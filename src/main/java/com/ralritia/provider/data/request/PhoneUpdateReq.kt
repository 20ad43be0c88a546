/*
 * Two required strings; Gson writes phone under the JSON key phoneNum.
 */
package com.ralritia.provider.data.request

import com.google.gson.annotations.SerializedName

data class PhoneUpdateReq(
    var code: String,
    @SerializedName("phoneNum") var phone: String
)
