/*
 * Holds the result of an app update check and passes it through a Parcel: forbidden and
 * force-update flags, a target version, a download url, a notice and a list of app/API version
 * pairs. The outer class and the nested Version each write their fields in one order and read them
 * back in that same order. Any added field must go at matching positions in both methods.
 */
package com.ralritia.provider.data

import android.os.Parcel
import android.os.Parcelable

class UpdateAppInfo() : Parcelable {
    var isForbidden:Boolean? =null
    var isForceUpdate: Boolean? = null
    var version: List<Version>? = null
    var appVersion: String? = null
    var url: String? = null
    var notice: String? = null

    class Version() : Parcelable {
        var appVersion: String? = null
        var apiVersion: String? = null

        /**
         * Reads apiVersion before appVersion because writeToParcel writes them in that order, not
         * in declaration order.
         */
        constructor(parcel: Parcel) : this() {
            apiVersion = parcel.readString()
            appVersion = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(apiVersion)
            parcel.writeString(appVersion)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Version> {
            override fun createFromParcel(parcel: Parcel): Version {
                return Version(parcel)
            }

            override fun newArray(size: Int): Array<Version?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(parcel: Parcel) : this() {
        appVersion = parcel.readString()
        // Flags go through readValue/writeValue so an absent flag stays null rather than becoming
        // false.
        isForbidden = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        notice = parcel.readString()
        url = parcel.readString()
        isForceUpdate = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        version = parcel.createTypedArrayList(Version.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appVersion)
        parcel.writeValue(isForbidden)
        parcel.writeString(notice)
        parcel.writeString(url)
        parcel.writeValue(isForceUpdate)
        parcel.writeTypedList(version)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateAppInfo> {
        override fun createFromParcel(parcel: Parcel): UpdateAppInfo {
            return UpdateAppInfo(parcel)
        }

        override fun newArray(size: Int): Array<UpdateAppInfo?> {
            return arrayOfNulls(size)
        }
    }
}
