package com.ralritia.provider.data.response

import java.io.Serializable

/**
 * A drug as the shop search returns it and as it goes into a prescription. Prices are in fen;
 * type 0 = Chinese medicine, 1 = western. attribute is a JSON object (key "规格" = pack size).
 * id (the code), count, unit, dosage, frequency, takeWay and mark are filled in by the doctor.
 */
class MedicinesRes : Serializable {
    var code: String? = null
    var id: String? = null
    var name: String? = null
    var brand: String? = null
    var factory: String? = null
    var standard: String? = null
    var attribute: String? = null
    var salePrice: Long? = null
    var price: Long? = null
    var headImage: List<String>? = null
    var imgUrl: String? = null
    var type: Int? = null
    var shopCode: String? = null
    var shopName: String? = null
    var count: String? = null
    var unit: String? = null
    var dosePerTime: String? = null
    var doseUnit: String? = null
    var frequency: String? = null
    var takeWay: String? = null
    var mark: String? = null
}
