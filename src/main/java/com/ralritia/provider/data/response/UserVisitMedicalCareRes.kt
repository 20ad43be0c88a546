/*
 * Parcelable record of four optional strings, all null by default, so it can be passed in Android
 * bundles and intents.
 */
package com.ralritia.provider.data.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserVisitMedicalCareRes(
    val headImage: String? = null,
    val phone: String? = null,
    val userName: String? = null,
    val register: String? = null
) : Parcelable
