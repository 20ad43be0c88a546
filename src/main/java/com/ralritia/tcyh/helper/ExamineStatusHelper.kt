/*
 * Maps review status codes 1, 2 and 3 to their display text. `getStatusObject` also supplies an
 * icon drawable and a hex colour. For any other code, `getStatus` returns "" and `getStatusObject`
 * returns a `Status` whose fields are all null.
 */
package com.ralritia.tcyh.helper

import com.ralritia.tcyh.R

/**
 * examine status helper.
 */
object ExamineStatusHelper {
    /**
     * `nameTag` holds a drawable resource id, and `nameColor` holds a "#RRGGBB" string.
     */
    class Status () {
        var name: String? = null
        var nameTag: Int? = null
        var nameColor: String? = null
    }

    fun getStatus(examine: Int?):String {
        return when (examine) {
            1 -> "审核中"
            2 -> "已认证"
            3 -> "未通过"
            else -> ""
        }
    }

    fun getStatusObject(examine: Int):Status {
        val status = Status()
        when(examine) {
            1 -> {
                status.name = "审核中"
                status.nameTag = R.drawable.ic_wode_shenhezhong
                status.nameColor = "#FF9000"
            }
            2 -> {
                status.name = "已认证"
                status.nameTag = R.drawable.ic_wode_tongguo
                status.nameColor = "#3D86FF"
            }
            3 -> {
                status.name = "未通过"
                status.nameTag = R.drawable.ic_wode_weitongguo
                status.nameColor = "#FF4747"
            }
            else -> {

            }
        }
        return status
    }

}
