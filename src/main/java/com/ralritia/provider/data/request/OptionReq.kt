/*
 * Mutable Parcelable of five nullable strings: the no-arg constructor builds an empty request for
 * callers to fill, and the Parcel constructor restores one written by writeToParcel in the same
 * field order.
 */
package com.ralritia.provider.data.request

import android.os.Parcel
import android.os.Parcelable

class OptionReq() : Parcelable {
    /**
     * Fields start as empty strings, but a null written to a Parcel reads back as null, so
     * round-tripped values need not be empty.
     */
    var option: String? = ""
    var orderNum: String? = ""
    var suggest: String? = ""
    var familyHistoryDescription: String? = ""
    var allergic_history: String? = ""

    constructor(parcel: Parcel) : this() {
        option = parcel.readString()
        orderNum = parcel.readString()
        suggest = parcel.readString()
        familyHistoryDescription = parcel.readString()
        allergic_history = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(option)
        parcel.writeString(orderNum)
        parcel.writeString(suggest)
        parcel.writeString(familyHistoryDescription)
        parcel.writeString(allergic_history)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OptionReq> {
        override fun createFromParcel(parcel: Parcel): OptionReq {
            return OptionReq(parcel)
        }

        override fun newArray(size: Int): Array<OptionReq?> {
            return arrayOfNulls(size)
        }
    }
}
