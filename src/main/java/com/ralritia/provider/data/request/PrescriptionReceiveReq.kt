package com.ralritia.provider.data.request

/**
 * description:接处方
 */
data class PrescriptionReceiveReq (
    val checkStatus:Int?=null,//int 审核状态
    val code:String?=null,//String 审核验证码
    val pharmacistId:String?=null,//接单id
    val pharmacistImg:String?=null,//头像
    val pharmacistName:String?=null,//姓名
    val ppId:String?=null,//id
    val remark:String?=null//失败原因

)
