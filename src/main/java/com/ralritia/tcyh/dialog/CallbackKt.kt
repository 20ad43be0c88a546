/*
 * Names a function type that takes two Boolean flags and returns nothing.
 */
package com.ralritia.tcyh.dialog

typealias Callback = (Boolean, Boolean) -> Unit
