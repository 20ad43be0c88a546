/*
 * Consultation settings read from JSON, where SerializedName maps the wire keys onto differently
 * named properties.
 */
package com.ralritia.provider.data.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ConsultingSettingRes {
    /**
     * Read from the JSON key price.
     */
    @SerializedName("price")
    var graphicInquiry:Long?=null
    @SerializedName("availableHourStart")
    var admissionStart:Int?=null
    @SerializedName("availableHourEnd")
    var admissionEnd:Int?=null
    var  availableDayOfWeek:ArrayList<Int> = arrayListOf()
}
