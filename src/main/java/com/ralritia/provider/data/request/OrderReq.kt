/*
 * Mutable Parcelable holding an order number, an Int callDuration and medicalCommodityId; the
 * Parcel constructor reads them back in exactly the order writeToParcel writes them.
 */
package com.ralritia.provider.data.request

import android.os.Parcel
import android.os.Parcelable

open class OrderReq() : Parcelable {
    var orderNum: String? = null
    var callDuration = 0
    var medicalCommodityId: String? = null

    constructor(parcel: Parcel) : this() {
        orderNum = parcel.readString()
        // The int sits between the two strings, so readInt must stay second; misplacing it would
        // misread every later value.
        callDuration = parcel.readInt()
        medicalCommodityId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNum)
        parcel.writeInt(callDuration)
        parcel.writeString(medicalCommodityId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderReq> {
        override fun createFromParcel(parcel: Parcel): OrderReq {
            return OrderReq(parcel)
        }

        override fun newArray(size: Int): Array<OrderReq?> {
            return arrayOfNulls(size)
        }
    }
}
