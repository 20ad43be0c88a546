/*
 * Holds a pair of nullable URL strings, back and front, and carries them across Android Parcels
 * through the standard Parcelable contract.
 */
package com.ralritia.provider.data

import android.os.Parcel
import android.os.Parcelable

class AuthParam(): Parcelable{
    var backUrl:String? =null
    var frontUrl:String? =null
    /**
     * Reads in the same order writeToParcel writes, so swapping either side would put the back
     * value into frontUrl.
     */
    constructor(parcel: Parcel) : this() {
        backUrl=parcel.readString()
        frontUrl=parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backUrl)
        parcel.writeString(frontUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthParam> {
        override fun createFromParcel(parcel: Parcel): AuthParam {
            return AuthParam(parcel)
        }

        override fun newArray(size: Int): Array<AuthParam?> {
            return arrayOfNulls(size)
        }
    }
}
