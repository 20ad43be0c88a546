package com.ralritia.basemodule.basedata

import java.io.Serializable

/**
 * The doctor's (nurse's, pharmacist's) account and profile, as the login and user endpoints send
 * it and as it is kept in BaseApplication.mUserInfoRes. identity: 1 doctor, 2 nurse, 3 pharmacist.
 * examine: 1 under review, 2 approved, 3 rejected (reason says why). step 4 = registration done.
 * licenseUrl, seniorityUrl and titleUrl hold "left,right" image URLs. totalAmount is in fen.
 */
class PeopleInfoEntity(
    var id: Long = 0L,
    var idCard: String? = null,
    var cityId: Int = 0,
    var cityName: String? = null,
    var department: String? = null,
    var departmentId: Long = 0L,
    var examine: Int = 0,
    var field: String? = null,
    var headImage: String? = null,
    var idCardBack: String? = null,
    var idCardPositive: String? = null,
    var identity: Int = 0,
    var introduction: String? = null,
    var licenseCode: String? = null,
    var licenseUrl: String = "",
    var mechanism: String? = null,
    var name: String? = null,
    var oneDepartment: String? = null,
    var oneDepartmentId: Long = 0L,
    var orderNum: Int = 0,
    var parentId: Int = 0,
    var parentName: String? = null,
    var areaId: Int = 0,
    var areaName: String? = null,
    var phone: String? = null,
    var recommend: Int = 0,
    var seniorityCode: String? = null,
    var seniorityUrl: String = "",
    var sort: Int = 0,
    var status: Int = 0,
    var step: Int = 0,
    var title: Int = 0,
    var titleUrl: String = "",
    var totalAmount: Long = 0L,
    var token: String? = null,
    var reason: String? = null,
    var isSetUp: Int = 0,
    var longitude: String? = null,
    var latitude: String? = null,
    var qrcode: String? = null,
    var category: Int = 0
) : Serializable
