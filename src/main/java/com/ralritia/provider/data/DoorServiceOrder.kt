/*
 * A flat, Serializable bean for one door-service order: appointment, doctor, patient, region,
 * payment and status values. Every property is nullable and starts as null, and callers read and
 * write the fields directly.
 */
package com.ralritia.provider.data

import java.io.Serializable

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a property changes it, and copies serialized earlier then fail to
 * deserialize.
 */
class DoorServiceOrder : Serializable {
    var appointmentTime: String? = null
    var doctorDelete: Int? = null
    var evaluation: Int? = null
    var field: String? = null
    var headImage: String? = null
    var headImgUrl: String? = null
    var medicalCommodityId: String? = null
    var number: Int? = null
    var orderNum: String? = null
    var projectId: Long? = null
    var projectName: String? = null
    var showName: String? = null
    var showPhone: String? = null
    var title: String? = null
    var address: String? = null
    var acceptTime: String? = null
    var finishTime: String? = null
    var afterSales: Int? = null
    var areaId: Int? = null
    var cityId: Int? = null
    var createId: Long? = null
    var department: String? = null
    var doctorCityId: Int? = null
    var doctorId: Long? = null
    var doctorName: String? = null
    var doctorParentId: Int? = null
    var medicalCertificate: String? = null
    var mechanism: String? = null
    var parentId: Int? = null
    var patientAddress: String? = null
    /**
     * patientCityId is a Long while cityId and doctorCityId are Int, so comparing them needs an
     * explicit conversion first.
     */
    var patientCityId: Long? = null
    var patientName: String? = null
    var patientAreaId: Long? = null
    var patientParentId: Long? = null
    var createTime: String? = null
    var updateTime: String? = null
    var payTime: String? = null
    var phone: Long? = null
    var decreaseAmount: Long? = null
    var payAmount: Long? = null
    var totalAmount: Long? = null
    var remarks: String? = null
    var status: Int? = null
    var payChannel: Int? = null
    var source: Int? = null
    var userDelete: Int? = null
}
