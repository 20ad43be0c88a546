/*
 * Feedback form with three nullable strings, made Parcelable by hand through a secondary
 * constructor and a companion creator.
 */
package com.ralritia.provider.data.request

import android.os.Parcel
import android.os.Parcelable

class FeedbackReq() :Parcelable{
    var contact: String? = null// 联系方式
    var content: String? = null// 描述
    var img: String? = null
    /**
     * Reads the fields in the same order that writeToParcel writes them, so reordering either side
     * mixes up the values.
     */
    constructor(parcel: Parcel) : this() {
        contact = parcel.readString()
        content = parcel.readString()
        img = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contact)
        parcel.writeString(content)
        parcel.writeString(img)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Companion named CREATOR, which Android looks up to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FeedbackReq> {
        override fun createFromParcel(parcel: Parcel): FeedbackReq {
            return FeedbackReq(parcel)
        }

        override fun newArray(size: Int): Array<FeedbackReq?> {
            return arrayOfNulls(size)
        }
    }

}
