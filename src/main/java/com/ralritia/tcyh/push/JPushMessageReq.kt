/*
 * Holds a paging request with a type and a target channel and user.
 */
package com.ralritia.tcyh.push

data class JPushMessageReq(val type: Int, val target: Target, val pageNum:Int, val pageSize:Int) {


    data class Target(val channel: String, val userId: String)

}
