/*
 * Pairs a nullable type code with a MedicinesRes list that starts empty; DraftPreSaveInfo uses it
 * as the value type of its hashmap.
 */
package com.ralritia.provider.data

import com.ralritia.provider.data.response.MedicinesRes

import java.io.Serializable
import java.util.ArrayList

class NewMedicinesInfo : Serializable {
    var type: Int? = null

    var medicinesResLis: ArrayList<MedicinesRes> = ArrayList()
    override fun toString(): String {
        return "MedicinesInfo(commodityGoodRes=$, medicinesRes=$)"
    }
}
