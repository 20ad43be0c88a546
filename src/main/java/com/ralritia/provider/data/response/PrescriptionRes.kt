/*
 * Carries a prescription response as a Serializable class whose properties all default to null or
 * zero, so an instance can exist before any field is filled. Java serialization of the whole
 * object succeeds only if the nested diagnosisTags, medicines and order values are also
 * Serializable. Otherwise a NotSerializableException is thrown.
 */
package com.ralritia.provider.data.response

import java.io.Serializable

class PrescriptionRes : Serializable {
    /**
     * 分类：1：药品处方、 5文字处方
     */
    var classify: Int = 0

    /**
     * 处方编号
     */
    var code: String? = null

    /**
     * 开方时间
     */
    val createTime: String? = null

    /**
     * 问诊总结
     */
    var mark: String? = null

    /**
     * 问诊医生诊断标签
     */
    var diagnosisTags: ArrayList<PreTagRes>? = null

    /**
     * 处方药品的药品信息
     */
    var medicines: ArrayList<MedicinesRes>? = null

    /**
     * 订单详情
     */
    val order: OrderResss? = null

    /**
     * 处方ID
     */
    val pid: String? = null

    /**
     * 用药建议单
     */
    val receiptUrl: String? = null

    /**
     * 处方类型(数值)：0图片、1纯药品、2中药、3西药、4中西药、5自制剂、6成药、7咨询开药
     */
    var type: Int = 0

    /**
     * The Base64 fields are read-only, while proposalUrl, companyUrl and pharmacistUrl are var, so
     * only those URLs can be reassigned after creation.
     */
    val prescriptionBase64: String? = null
    val proposalBase64: String? = null
    var proposalUrl: String? = null
    var companyUrl: String? = null
    var pharmacistUrl: String? = null
    val companyBase64: String? = null
    /**
     * 患者过敏史描述(字段有必填、选填（选填会在前面加0代表选填）)
     */
    val allergyHistoryDescription: String? = null
    /**
     * 处方总价
     */
    var totalPrice: Long = 0
    /**
     * 处方审核状态(数值)：0：未审核 01审方拒绝 1.审方通过
     */
    var checkStatus: Int? = null

    /**
     * 处方重开(0：处方重开有效  1无)
     */
    val reOpen: Int? = null

    /**
     * 处方当前状态(0 待付款 1待发货 2 待签收 3完成 -1 已取消',)
     */
    val status: Int? = null

    /**
     * 店铺名称
     */
    val shopName: String? = null

    /**
     * 店铺编码
     */
    val shopCode: String? = null

    /**
     * 处方B端展示问诊费
     */
    val freight: Int? = null

    //点击题组基因数
    var preCount:Int?=null

    var remark:String?=null

    /**
     * Prints the full Base64 strings, so the output can be long. It leaves out proposalUrl,
     * companyUrl, pharmacistUrl, reOpen, status, shopName, shopCode, freight, preCount, remark and
     * saveType.
     */
    override fun toString(): String {
        return "PrescriptionRes(classify=$classify, code=$code, createTime=$createTime, mark=$mark, diagnosisTags=$diagnosisTags, medicines=$medicines, order=$order, pid=$pid, receiptUrl=$receiptUrl, type=$type, prescriptionBase64=$prescriptionBase64, proposalBase64=$proposalBase64, companyBase64=$companyBase64, allergyHistoryDescription=$allergyHistoryDescription, totalPrice=$totalPrice,checkStatus=$checkStatus)"
    }

    /**
     * 到账类型
     */
    var saveType: Int? = null

}
