/*
 * Wraps a home-care or inquiry order as a multi-type list item: type 1 for home care, which wins
 * if both are set, 0 for inquiry and -1 for neither.
 */
package com.ralritia.provider.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralritia.provider.data.response.OrderRes

class UnAcceptOrder : MultiItemEntity {
    var homeCareOrder : DoorServiceOrder? = null
    var inquiryOrder : OrderRes? = null

    override fun getItemType(): Int {
        return when{
            homeCareOrder != null -> 1
            inquiryOrder != null -> 0
            else -> -1
        }
    }
}
