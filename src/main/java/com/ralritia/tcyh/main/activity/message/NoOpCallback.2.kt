package com.ralritia.tcyh.main.activity.message

/**
 * Shared callback that does nothing, for places requiring a function.
 */
object NoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
