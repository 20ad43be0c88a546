/*
 * Maps the numeric type codes carried in push messages to named cases. Each case holds its code.
 * The four video-call cases also hold a Gson Type for JPushCallbackReq, while all other cases
 * leave token null. getJPushType resolves a code back to its case.
 */
package com.ralritia.tcyh.push.data

import com.google.gson.reflect.TypeToken
import com.ralritia.tcyh.push.JPushCallbackReq

import java.lang.reflect.Type

/**
 * Each token comes from an anonymous TypeToken subclass, so the generic type survives at runtime
 * for Gson; lookup relies on every code being unique.
 */
enum class JPType(val type: Int, val token: Type? = null) {
    /**
     * 问诊接单
     */
    INQUIRY_DOCTOR1(84),
    /**
     * Falls under the doc comment above with INQUIRY_DOCTOR1, yet 84 and 85 resolve to different
     * cases, so a when over JPType must list both.
     */
    INQUIRY_DOCTOR2(85),

    /**
     * 患者预约，家护护士接单
     */
    HOME_CARE_DOCTOR(90),

    /**
     * 问诊接单超时
     */
    INQUIRY_ACCEPT_TIME_OUT(82),

    /**
     * 家护接单超时
     */
    HOME_CARE_ACCEPT_TIME_OUT(83),

    /**
     * 问诊系统自动取消接单，医生
     */
    INQUIRY_CANCEL_AUTO_DOCTOR(86),

    /**
     * 家护系统自动取消接单，医生
     */
    HOME_CARE_CANCEL_AUTO_DOCTOR(89),

    /**
     * 问诊完成，医生
     */
    INQUIRY_DONE_DOCTOR(87),

    /**
     * 家护真实完成，医生
     */
    HOME_CARE_DONE_DOCTOR(88),

    /**
     * 入驻审核通过
     */
    CHECK_IN_APPROVED(80),

    /**
     * 入驻审核不通过
     */
    CHECK_NOT_APPROVED(81),

    /**
     * 预审核
     */
    PRE_SHEN_HE_FAILURE(101),

    /**
     * 提现成功
     */
    CASH_WITHDRAWAL_SUCCESS(53),

    /**
     * 提现失败
     */
    CASH_WITHDRAWAL_FAIL(54),

    /**
     * 新的提醒消息接收
     */
    INCOME_SELECT(530),

    /**
     * 家护待评价
     */
    HOME_CARE_EVALUATION(800),

    /**
     * 问诊待评价
     */
    INQUIRY_EVALUATION(801),

    /**
     * 视屏通话来电
     */
    TYPE_CALL_ANSWER(601, object : TypeToken<JPushCallbackReq>() {}.type),

    /**
     * 视屏通话响应
     */
    TYPE_CALL_BUSY(602, object : TypeToken<JPushCallbackReq>() {}.type),

    /**
     * 视频通话拒绝响应
     */
    TYPE_CALL_REFUSE(603, object : TypeToken<JPushCallbackReq>() {}.type),

    /**
     * 视频通话超时响应
     */
    TYPE_CALL_OFF(604, object : TypeToken<JPushCallbackReq>() {}.type);

    companion object {
        /**
         * Linear scan returning the first case whose code matches. For example, 601 gives
         * TYPE_CALL_ANSWER, while an unlisted code such as 100 gives null.
         */
        fun getJPushType(type: Int): JPType? {
            // values() returns a fresh array on each call, so every lookup copies all cases before
            // scanning.
            for (item in values()) {
                if (type == item.type) {
                    return item
                }
            }
            return null
        }
    }
}
