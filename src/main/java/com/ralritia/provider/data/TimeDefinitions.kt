/*
 * Pairs an optional from and to value, both null by default.
 */
package com.ralritia.provider.data

data class TimeDefinitions(val from : String? = null,val to : String? = null)
