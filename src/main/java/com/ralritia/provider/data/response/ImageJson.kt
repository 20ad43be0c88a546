/*
 * Image URL plus its height and width, all held as strings.
 */
package com.ralritia.provider.data.response

data class ImageJson(
    val high: String,
    val imgUrl: String,
    val width: String
)
