/*
 * Holds a bank card binding record of nullable numbers and strings and serialises it into Android
 * Parcels. Numeric fields go through writeValue and readValue, which tag each value with its type
 * and so can carry null. Strings use writeString and readString. The Parcel constructor must read
 * the fields in exactly the order writeToParcel writes them.
 */
package com.ralritia.provider.data

import android.os.Parcel
import android.os.Parcelable

class BindBankInfo(): Parcelable{
    var applyUserId:Long? =null
    var bankBranchName:String? =null
    var bankCard:String? =null
    var bankCardBindingId:Long? =null
    var bankName:String? =null
    var reservedCall:String? =null
    var icon:String? =null
    var smsCode:String? =null
    var code:String? =null
    var background:String? =null
    var mark:Int? =null
    constructor(parcel: Parcel) : this() {
        // readValue gives back null where writeValue stored null, and the safe cast as? turns a
        // value of any other type into null instead of throwing.
        applyUserId = parcel.readValue(Long::class.java.classLoader) as? Long
        bankBranchName = parcel.readString()
        bankCard = parcel.readString()
        bankCardBindingId = parcel.readValue(Long::class.java.classLoader) as? Long
        bankName = parcel.readString()
        reservedCall = parcel.readString()
        icon = parcel.readString()
        smsCode = parcel.readString()
        code = parcel.readString()
        background = parcel.readString()
        mark = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(applyUserId)
        parcel.writeString(bankBranchName)
        parcel.writeString(bankCard)
        parcel.writeValue(bankCardBindingId)
        parcel.writeString(bankName)
        parcel.writeString(reservedCall)
        parcel.writeString(icon)
        parcel.writeString(smsCode)
        parcel.writeString(code)
        parcel.writeString(background)
        parcel.writeValue(mark)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lists every field in declaration order, printing null ones as the text null.
     */
    override fun toString(): String {
        return "BindBankInfo(applyUserId=$applyUserId, bankBranchName=$bankBranchName, bankCard=$bankCard, bankCardBindingId=$bankCardBindingId, bankName=$bankName, reservedCall=$reservedCall, icon=$icon, smsCode=$smsCode, code=$code, background=$background, mark=$mark)"
    }



    /**
     * Android's Parcel code looks up CREATOR to rebuild instances; newArray returns an all-null
     * array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<BindBankInfo> {
        override fun createFromParcel(parcel: Parcel): BindBankInfo {
            return BindBankInfo(parcel)
        }

        override fun newArray(size: Int): Array<BindBankInfo?> {
            return arrayOfNulls(size)
        }
    }


}
