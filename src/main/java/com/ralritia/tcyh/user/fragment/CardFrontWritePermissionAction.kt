/*
 * Second front-side step, passed as the camera request callback. It keeps the picker intent and
 * requests write-storage permission, chaining the read-storage step.
 */
package com.ralritia.tcyh.user.fragment

import android.Manifest
import android.content.Intent

class CardFrontWritePermissionAction(
        val outer: CardFrontAction,
        val intent: Intent
) : () -> Unit {
    override fun invoke() {
        outer.fragment.requestPermission(
                arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                CardFrontReadPermissionAction(this)
        )
    }
}
