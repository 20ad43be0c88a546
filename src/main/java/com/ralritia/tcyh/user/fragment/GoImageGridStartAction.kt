/*
 * Starts the intent stored on the fragment itself, not one built here, using request code 1001.
 */
package com.ralritia.tcyh.user.fragment

class GoImageGridStartAction(val outer: GoImageGridReadAction) : () -> Unit {
    override fun invoke() {
        outer.outer.fragment.startActivityForResult(
                outer.outer.fragment.intent,
                1001
        )
    }
}
