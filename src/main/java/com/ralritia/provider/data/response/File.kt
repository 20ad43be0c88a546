/*
 * Immutable record of a file's name, URL and length.
 */
package com.ralritia.provider.data.response

data class File(
    val length: Int,
    val name: String,
    val url: String
)
