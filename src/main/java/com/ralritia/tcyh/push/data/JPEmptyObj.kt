/*
 * Simplest JPBaseObj payload, holding only one mutable content string.
 */
package com.ralritia.tcyh.push.data

data class JPEmptyObj(var content: String) : JPBaseObj
