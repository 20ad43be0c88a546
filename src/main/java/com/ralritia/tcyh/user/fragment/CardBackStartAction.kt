/*
 * Last back-side step: reaches the intent built by CardBackAction through two outer links and
 * starts it.
 */
package com.ralritia.tcyh.user.fragment

class CardBackStartAction(
        val outer: CardBackReadPermissionAction
) : () -> Unit {
    override fun invoke() {
        outer.outer.outer.fragment.startActivityForResult(
                outer.outer.intent,
                1001
        )
    }
}
