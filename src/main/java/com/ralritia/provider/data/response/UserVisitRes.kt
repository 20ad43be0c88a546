/*
 * Has the same four nullable string fields as UserVisitMedicalCareRes, parcelized the same way but
 * as a separate type.
 */
package com.ralritia.provider.data.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserVisitRes(
    val headImage: String? = null,
    val phone: String? = null,
    val userName: String? = null,
    val register: String? = null
) : Parcelable
