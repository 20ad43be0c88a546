/*
 * Carries a user's identity verification details and passes them between Android components
 * through a Parcel. The secondary constructor reads the fields in the same order that
 * writeToParcel writes them, and CREATOR hands incoming parcels to that constructor. Any added
 * field must be written and read at the same position in both.
 */
package com.ralritia.provider.data.response

import android.os.Parcel
import android.os.Parcelable

class UserIdenAuthenInfo() :Parcelable{

    //真实名字
    var realName: String? = null
    //身份证号
    var idCard: String? = null
    //实名认证状态  0：待审核 1：已通过 2：已拒绝
    var isIdenAuthen: Int? = null
    //实名审核失败理由
    var idenName: String? = null
    //身份证信息
    var address: String? = null
    var birthday: String? = null
    var isEqual: Boolean? = null
    var isOcr: Int? = null

    var nation: String? = null
    var police: String? = null
    var validityBeginDate: String? = null
    var validityEndDate: String? = null


    constructor(parcel: Parcel) : this() {
        realName = parcel.readString()
        idCard = parcel.readString()
        // Nullable Int and Boolean fields go through readValue and writeValue, so a null survives
        // the round trip. The as? cast turns a value of another type into null.
        isIdenAuthen = parcel.readValue(Int::class.java.classLoader) as? Int
        idenName = parcel.readString()
        address = parcel.readString()
        birthday = parcel.readString()
        isEqual = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isOcr = parcel.readValue(Int::class.java.classLoader) as? Int
        nation = parcel.readString()
        police = parcel.readString()
        validityBeginDate = parcel.readString()
        validityEndDate = parcel.readString()
    }

    /**
     * Writes twelve fields in a fixed order; reordering them here alone would shift later values
     * into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(realName)
        parcel.writeString(idCard)
        parcel.writeValue(isIdenAuthen)
        parcel.writeString(idenName)
        parcel.writeString(address)
        parcel.writeString(birthday)
        parcel.writeValue(isEqual)
        parcel.writeValue(isOcr)
        parcel.writeString(nation)
        parcel.writeString(police)
        parcel.writeString(validityBeginDate)
        parcel.writeString(validityEndDate)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the framework finds it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<UserIdenAuthenInfo> {
        override fun createFromParcel(parcel: Parcel): UserIdenAuthenInfo {
            return UserIdenAuthenInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserIdenAuthenInfo?> {
            return arrayOfNulls(size)
        }
    }
}
