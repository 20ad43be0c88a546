/*
 * Wraps one mutable string id in a data class with value equality.
 */
package com.ralritia.basemodule.basedata

data class UpdataIdEvent(var id :String)
