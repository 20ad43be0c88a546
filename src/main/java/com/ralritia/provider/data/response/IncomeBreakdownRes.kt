package com.ralritia.provider.data.response

import java.io.Serializable

/**
 * A settlement statement: the period it covers, the platform fee ratio (hundredths of a percent)
 * and the resulting amount (fen), with its income and expense lines.
 */
class IncomeBreakdownRes : Serializable {
    var id: Long? = null
    var createTime: String? = null
    var startTime: String = ""
    var endTime: String = ""
    var ratio: Long? = null
    var amount: Long? = null
    var item: List<Item> = ArrayList()

    /**
     * One statement line; type 1 is income, others expense. mark 1 lines have a detail page.
     */
    class Item : Serializable {
        var name: String? = null
        var mark: Int? = null
        var type: Int? = null
        var amount: Long? = null
        var remarks: String? = null
    }
}
