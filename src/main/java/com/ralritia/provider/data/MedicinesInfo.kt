/*
 * Pairs an optional preContent string with a non-null MedicinesRes that starts as a new default
 * instance.
 */
package com.ralritia.provider.data

import com.ralritia.provider.data.response.MedicinesRes

import java.io.Serializable

class MedicinesInfo : Serializable {
    var preContent: String? = null

    var medicinesRes: MedicinesRes = MedicinesRes()

    override fun toString(): String {
        return "MedicinesInfo(commodityGoodRes=$, medicinesRes=$medicinesRes)"
    }
}
