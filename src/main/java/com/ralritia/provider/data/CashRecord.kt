/*
 * Holds one cash record with non-null fields and extends CashInfo; bankCard alone is var, so only
 * it can change after construction.
 */
package com.ralritia.provider.data

data class CashRecord(val account:String,val actualAmount:Long, val applyUserId:String, val applyUserName:String, val bankAccount:String, val bankAddress:String, var bankCard:String, val cashId:String, val checkUserId:String, val createTime:String, val idCard:String, val idenName:String, val paymentAccount:String, val taxAmount:Long, val status:Int, val reservedCall:String, val processTime:String, val paymentMethod:String):CashInfo()
