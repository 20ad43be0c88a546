/*
 * Bundles a draft's PreTagRes list, an Int-keyed map of NewMedicinesInfo and an order number into
 * one Serializable data class.
 */
package com.ralritia.provider.data

import com.ralritia.provider.data.response.PreTagRes

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

data class DraftPreSaveInfo(
    var tagPreList: ArrayList<PreTagRes> = ArrayList(),
    var hashmap: HashMap<Int, NewMedicinesInfo> = HashMap(),
    var orderNum: String? = "",
):Serializable
