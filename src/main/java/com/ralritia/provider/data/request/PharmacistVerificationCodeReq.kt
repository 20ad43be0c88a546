package com.ralritia.provider.data.request

/**
 * 验证码发送参数类
 */
data class PharmacistVerificationCodeReq (
    val code:String?=null,//String 验证码
    val content:String?=null,//短信内容
    val key:String?=null, //验证秘钥
    val phone:String?=null,//String 手机号码
    val type:Int?=null,//接口类型

)
