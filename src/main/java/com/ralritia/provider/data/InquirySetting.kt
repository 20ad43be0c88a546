/*
 * Inquiry settings read by Gson, where the JSON key status fills isVoice and voiceDefinitions
 * fills the list of InquirySettingInfo entries. The Parcelable methods write only a marker int, so
 * unparceling gives a new instance whose fields are both null.
 */
package com.ralritia.provider.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class InquirySetting : Parcelable {
    @SerializedName("status")
    var isVoice: Int? = null

    @SerializedName("voiceDefinitions")
    var inquiryDTOS: MutableList<InquirySettingInfo>? = null

    override fun toString(): String {
        return "InquirySetting(isVoice=$isVoice, inquiryDTOS=$inquiryDTOS)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = object : Parcelable.Creator<InquirySetting?> {
            override fun createFromParcel(`in`: Parcel): InquirySetting? {
                // A zero marker gives null, but writeToParcel always writes 1, so a parcel it
                // wrote always gives an instance.
                return if (`in`.readInt() != 0) InquirySetting() else null
            }

            override fun newArray(size: Int): Array<InquirySetting?> {
                return arrayOfNulls(size)
            }
        }
    }
}
