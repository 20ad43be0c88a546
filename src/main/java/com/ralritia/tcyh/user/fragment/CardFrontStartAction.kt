/*
 * Last front-side step: starts the intent held two links up, in CardFrontWritePermissionAction.
 */
package com.ralritia.tcyh.user.fragment

class CardFrontStartAction(
        val outer: CardFrontReadPermissionAction
) : () -> Unit {
    override fun invoke() {
        outer.outer.outer.fragment.startActivityForResult(
                outer.outer.intent,
                1001
        )
    }
}
