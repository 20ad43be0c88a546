/*
 * Third back-side step, run as the write-storage callback. It requests read-storage permission and
 * passes the start step as the next callback.
 */
package com.ralritia.tcyh.user.fragment

import android.Manifest

class CardBackReadPermissionAction(
        val outer: CardBackWritePermissionAction
) : () -> Unit {
    override fun invoke() {
        outer.outer.fragment.requestPermission(
                arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                CardBackStartAction(this)
        )
    }
}
