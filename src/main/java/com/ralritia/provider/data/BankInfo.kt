/*
 * Holds four nullable strings for a bank (name, code, icon and background) and moves them through
 * Android Parcels by writing and reading them in one fixed order.
 */
package com.ralritia.provider.data

import android.os.Parcel
import android.os.Parcelable

class BankInfo(): Parcelable{
    var bankName:String? =null
    var code:String? =null
    var icon:String? =null
    var background:String? =null
    /**
     * The read order must match writeToParcel exactly, because a Parcel stores values by position,
     * not by name.
     */
    constructor(parcel: Parcel) : this() {
        bankName=parcel.readString()
        code=parcel.readString()
        icon=parcel.readString()
        background=parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankName)
        parcel.writeString(code)
        parcel.writeString(icon)
        parcel.writeString(background)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankInfo> {
        override fun createFromParcel(parcel: Parcel): BankInfo {
            return BankInfo(parcel)
        }

        override fun newArray(size: Int): Array<BankInfo?> {
            return arrayOfNulls(size)
        }
    }
}
