/*
 * Holds four string fields, of which only g may be null.
 */
package com.ralritia.basemodule.provider.data

data class OfficeMessage(
    var f: String,
    var t: String,
    var g: String?,
    var m: String,
) {
}
