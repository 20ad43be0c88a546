/*
 * One weekday's inquiry settings read by Gson, where dayOfWeek, orderLimit, price and status fill
 * weekDay, admissionNum, admissionPrice and isAdmission, and the other properties use their own
 * names. Parceling matches InquirySetting: only a marker int is written, and reading it back
 * creates an instance with every field null.
 */
package com.ralritia.provider.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class InquirySettingInfo : Parcelable {
    @SerializedName("dayOfWeek")
    var weekDay: Int? = null

    var syncDate: ArrayList<Int>? = null

    @SerializedName("orderLimit")
    var admissionNum: Int? = null

    @SerializedName("price")
    var admissionPrice: Int? = null

    @SerializedName("status")
    var isAdmission: Int? = null

    /**
     * Both Expose flags are false, which leaves syncDay out of JSON in both directions, but Gson
     * applies this only when its builder uses excludeFieldsWithoutExposeAnnotation.
     */
    @Expose(serialize = false, deserialize = false)
    var syncDay:String? =null

    var isHaveTime: Int? = null

    var admissionTime: String? = null

    var timeDefinitions:ArrayList<TimeDefinitions>? =null

    override fun toString(): String {
        return "InquirySettingInfo(weekDay=$weekDay, admissionNum=$admissionNum, admissionPrice=$admissionPrice, syncDate=$syncDate, timeDefinitions=$timeDefinitions, isAdmission=$isAdmission, syncDay=$syncDay, isHaveTime=$isHaveTime, admissionTime=$admissionTime)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = object : Parcelable.Creator<InquirySettingInfo?> {
            override fun createFromParcel(`in`: Parcel): InquirySettingInfo? {
                // This returns null only for a zero marker, and writeToParcel never writes one.
                return if (`in`.readInt() != 0) InquirySettingInfo() else null
            }

            override fun newArray(size: Int): Array<InquirySettingInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
