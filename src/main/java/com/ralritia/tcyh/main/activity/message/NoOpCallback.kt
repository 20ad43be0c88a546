package com.ralritia.tcyh.main.activity.message

/**
 * An empty Kotlin callback for places that need a function but have nothing to run, shared by
 * every caller.
 */
internal object NoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
