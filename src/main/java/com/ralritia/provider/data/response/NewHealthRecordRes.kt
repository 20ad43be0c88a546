/*
 * Groups three lists into one response value: offline cases, operations and physical examinations.
 */
package com.ralritia.provider.data.response

data class NewHealthRecordRes(
    val offlineCaseList: List<OfflineCase>,
    val operationVOList: List<OperationVO>,
    val physicalExaminationVOList: List<PhysicalExaminationVO>
)
