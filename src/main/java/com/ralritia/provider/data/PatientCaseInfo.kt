/*
 * Carries a patient case record (three history texts, a suggestion, an SMS code, an order number
 * and a save type) between Android components through a Parcel. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances from that
 * stream. shouldCreate reports whether the four text fields are all blank. checkIsEmpty checks the
 * same fields in a fixed order and can show a toast for the first one that is missing.
 */
package com.ralritia.provider.data

import android.os.Parcel
import android.os.Parcelable

import com.ralritia.basemodule.toast.ToastUtils

class PatientCaseInfo() : Parcelable {
    var allergyHistoryDescription: String? = null
    var familyHistoryDescription: String? = null
    var diseaseHistoryDescription: String? = null
    var suggest: String? = null
    var smsCode: String? = null
    var orderNum: String? = null
    var saveType: Int? = null

    /**
     * Read order must mirror writeToParcel field for field; swapping two reads would silently put,
     * for example, the SMS code into orderNum.
     */
    constructor(parcel: Parcel) : this() {
        allergyHistoryDescription = parcel.readString()
        familyHistoryDescription = parcel.readString()
        diseaseHistoryDescription = parcel.readString()
        orderNum = parcel.readString()
        smsCode = parcel.readString()
        suggest = parcel.readString()
        // readValue paired with writeValue keeps a null saveType null instead of turning it into
        // 0.
        saveType = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(allergyHistoryDescription)
        parcel.writeString(familyHistoryDescription)
        parcel.writeString(diseaseHistoryDescription)
        parcel.writeString(orderNum)
        parcel.writeString(smsCode)
        parcel.writeString(suggest)
        parcel.writeValue(saveType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PatientCaseInfo> {
        override fun createFromParcel(parcel: Parcel): PatientCaseInfo {
            return PatientCaseInfo(parcel)
        }

        override fun newArray(size: Int): Array<PatientCaseInfo?> {
            return arrayOfNulls(size)
        }
    }

    // True only when none of the case fields has been filled in yet
    fun shouldCreate(): Boolean {
        if (!allergyHistoryDescription.isNullOrEmpty()) return false
        if (!familyHistoryDescription.isNullOrEmpty()) return false
        if (!diseaseHistoryDescription.isNullOrEmpty()) return false
        // smsCode, orderNum and saveType are not consulted, so a record with only those set still
        // returns true.
        return if (suggest.isNullOrEmpty()) true else false
    }

    /**
     * Returns true only when all four text fields are non-empty and stops at the first blank one.
     * With two blanks, only the earlier field's toast appears, and passing isShow false checks
     * silently.
     */
    fun checkIsEmpty(isShow: Boolean): Boolean {
        if (allergyHistoryDescription.isNullOrEmpty()) {
            if (isShow) {
                ToastUtils.show("请填写过敏史")
            }
            return false
        }
        if (familyHistoryDescription.isNullOrEmpty()) {
            if (isShow) {
                ToastUtils.show("请填写家族史")
            }
            return false
        }
        if (diseaseHistoryDescription.isNullOrEmpty()) {
            if (isShow) {
                ToastUtils.show("请填写疾病史")
            }
            return false
        }
        if (suggest.isNullOrEmpty()) {
            if (isShow) {
                ToastUtils.show("请填写医生建议")
            }
            return false
        }
        return true
    }
}
