/*
 * Carries the fields of a call push message across Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order, or
 * every later field is read from the wrong slot. The nullable Boolean and Int fields are written
 * as a presence int (1 or 0), followed by the value only when it is present.
 */
package com.ralritia.tcyh.push

import android.os.Parcel
import android.os.Parcelable

import com.ralritia.tcyh.push.data.JPBaseObj

data class JPushCallbackReq(
    var fromImUserId: String? = null,
    var toImUserId: String? = null,
    var caller: Boolean? = null,
    var video: Boolean? = null,
    var pushType: String? = null,
    var groupId: String? = null,
    var conferenceId: String? = null,
    var callTime: Int? = null
) : Parcelable, JPBaseObj {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JPushCallbackReq> {


            // Reads fields in exactly the order writeToParcel wrote them. Each nullable field
            // reads its presence int first, so caller = false arrives as 1,0 and is read back as
            // false, while a null caller arrives as a single 0 and is read back as null.
            override fun createFromParcel(parcel: Parcel) = JPushCallbackReq(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )

            override fun newArray(size: Int) = arrayOfNulls<JPushCallbackReq>(size)
        }

        const val CALL_BACK_OFF = "CALL_BACK_OFF"
        const val CALL_BACK_ANSWER = "CALL_BACK_ANSWER"
        const val CALL_BACK_BUSY = "CALL_BACK_BUSY"
        const val CALL_BACK_REFUSE = "CALL_BACK_REFUSE"
    }


    /**
     * Returns 0 because the parcel holds only strings and ints, with no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fromImUserId)
        parcel.writeString(toImUserId)
        // The presence int lets a null value be told apart from false. The value int follows only
        // when the presence int is 1, which keeps the stream in step with createFromParcel.
        if (caller != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (caller!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        if (video != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (video!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(pushType)
        parcel.writeString(groupId)
        parcel.writeString(conferenceId)
        // Uses the same presence-then-value encoding as caller and video, so a null callTime is
        // written as one 0 int and not as the number 0.
        if (callTime != null) {
            parcel.writeInt(1)
            parcel.writeInt(callTime!!)
        } else {
            parcel.writeInt(0)
        }
    }
}
