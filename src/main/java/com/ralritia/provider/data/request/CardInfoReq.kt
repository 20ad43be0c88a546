package com.ralritia.provider.data.request

/**
 * ID card holder to verify: number, name and phone.
 */
class CardInfoReq {
    var idNo: String? = null
    var name: String? = null
    var phone: String? = null
}
