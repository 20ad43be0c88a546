/*
 * Pairs an event name with a conference stream that may be null.
 */
package com.renbevan.easemob.event

import com.hyphenate.chat.EMConferenceStream

data class EventStream(
    var event : String,
    var stream : EMConferenceStream?
)
