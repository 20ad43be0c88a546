/*
 * A nullable content string stored under a nullable Long row id.
 */
package com.ralritia.basemodule.basedata

class MedicineUsageNoticeEntity(var id: Long?, var content: String?)
