package com.ralritia.basemodule.basedata

/**
 * One member of a consultation group chat. id is the row key: null inserts a new row, an
 * existing id replaces that row.
 */
class InquiryGroupInfo(
    var id: Long?,
    var groupId: String?,
    var groupImage: String?,
    var groupName: String?,
    var memberId: String?,
    var memberImg: String?,
    memberIMId: String?,
    var memberName: String?,
    var role: Int?
) {
    /**
     * The member's IM id; "" when unknown.
     */
    var memberImId: String = memberIMId ?: ""

    val name: String?
        get() = memberName

    val memberHeadImage: String?
        get() = memberImg
}
