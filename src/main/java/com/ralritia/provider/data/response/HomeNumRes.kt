/*
 * Home-screen counters, each nullable and left null until it is set.
 */
package com.ralritia.provider.data.response

class HomeNumRes {
    /**
     * 总订单量
     */
    var totalOrderNum: Int? = null

    /**
     * 本月处方量
     */
    var monthNum:Int? = null

    /**
     * 获得好评
     */
    var praiseNum:Int? = null

    /**
     * 新增评价量
     */
    var evaluateNum:Int? = null
}
