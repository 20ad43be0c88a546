/*
 * Mutable prescription holder whose reference properties are all nullable and whose two Int fields
 * start at 0, so it can be filled step by step; as a Serializable, its PreTagRes and MedicinesRes
 * elements must also be serializable.
 */
package com.ralritia.provider.data.request

import com.ralritia.provider.data.response.MedicinesRes
import com.ralritia.provider.data.response.PreTagRes

import java.io.Serializable
import java.util.ArrayList

class PrescriptionReq : Serializable {
    var pid : String? = null
    var classify : Int = 0
    var code : String? = null
    var mark:String? = null
    var consultationOrderNum : String? = null
    var diagnosisTags : ArrayList<PreTagRes>? = null
    var medicines : ArrayList<MedicinesRes>? = null
    var type = 0
    var allergyHistoryDescription : String? = null
    var id : String? = null
    var shopCode : String? = null
    var shopName : String? = null
    /**
     * Prints only the first nine properties; id, shopCode and shopName never appear.
     */
    override fun toString(): String {
        return "PrescriptionReq(pid=$pid, classify=$classify, code=$code, mark=$mark, consultationOrderNum=$consultationOrderNum, diagnosisTags=$diagnosisTags, medicines=$medicines, type=$type, allergyHistoryDescription=$allergyHistoryDescription)"
    }

}
