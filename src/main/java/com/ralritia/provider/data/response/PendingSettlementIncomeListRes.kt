/*
 * Open, Serializable, mutable holder for one pending-settlement income entry. Every property
 * starts as null until it is assigned or filled in by a deserializer.
 */
package com.ralritia.provider.data.response

import java.io.Serializable

open class PendingSettlementIncomeListRes : Serializable {
    /**
     * 服务分类
     */
    var serviceName: String? = null

    /**
     * 预约金额
     */
    var payAmount: Long? = null

    /**
     * 服务费用
     */
    var amount1: Long? = null

    /**
     * 预约时间
     */
    var payTime: String? = null

    /**
     * 科室名称
     */
    var department: String? = null

    /**
     * 接诊人姓名
     */
    var serviceUserName: String? = null
}
