package com.ralritia.provider.data.request

import com.google.gson.annotations.SerializedName

/**
 * description:接处方
 * The Kotlin names are the ones the caller sets; the JSON names are the API's.
 */
data class PrescriptionReceiveReq (
    @SerializedName("checkStatus") var state:Int?=null,//int 审核状态
    val code:String?=null,//String 审核验证码
    @SerializedName("pharmacistId") var uid:String?=null,//接单id
    @SerializedName("pharmacistImg") var url:String?=null,//头像
    @SerializedName("pharmacistName") var username:String?=null,//姓名
    @SerializedName("ppId") var id:String?=null,//id
    @SerializedName("remark") var msg:String?=null//失败原因

)
