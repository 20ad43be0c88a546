/*
 * Immutable Parcelable of three nullable strings; writeToParcel and createFromParcel must handle
 * the fields in the same order, because a Parcel stores values by position, not by name.
 */
package com.ralritia.provider.data.request

import android.os.Parcel
import android.os.Parcelable

data class ImageJson(
    val high: String?,
    val imgUrl: String?,
    val width: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(high)
        parcel.writeString(imgUrl)
        parcel.writeString(width)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageJson> {
        /**
         * Reads high, imgUrl and width in the order they were written; swapping two reads would
         * silently exchange their values.
         */
        override fun createFromParcel(parcel: Parcel): ImageJson {
            return ImageJson(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ImageJson?> {
            return arrayOfNulls(size)
        }
    }
}
