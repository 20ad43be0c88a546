/*
 * Pairs an event name with a conference member that may be null.
 */
package com.renbevan.easemob.event

import com.hyphenate.chat.EMConferenceMember

data class EventMember(
    var event : String,
    var member : EMConferenceMember?
)
