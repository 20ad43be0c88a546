/*
 * Parsed custom message holding the raw type code, its matching JPType or null, and a payload.
 */
package com.ralritia.tcyh.push.data

data class JPMessage(
        var type: Int,
        var jpType: JPType?,
        var obj: JPBaseObj
)
