/*
 * Serializable group record whose members list holds nested Member entries; the group's fields
 * have private setters, while each Member's fields are public and mutable.
 */
package com.ralritia.provider.data.response

import java.io.Serializable

class InquiryGroupMembersRes : Serializable {
    var id: String? = null
        /**
         * Outside code can read this property but cannot assign it.
         */
        private set
    var name: String? = null
        private set
    var headImage: String? = null
        private set
    var members: List<Member>? = null
        private set

    /**
     * Nested Member entries can be edited freely, unlike the enclosing group.
     */
    class Member : Serializable {
        var id: Long? = null
        var imId: String? = null
        var name: String? = null
        var headImage: String? = null
        var role: Int? = null
    }
}
