package com.ralritia.provider.data.response

/**
 * 获取待结算数据
 */
class PendingSettlementIncomeRes {
    /**
     * 问诊费用
     */
    var enquiryAmount: Long? = null

    /**
     * 就医费用
     */
    var medicalCareAmount: Long? = null
}
