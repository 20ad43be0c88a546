/*
 * Middle step of photo selection: requests read-storage permission through the write step's
 * fragment and passes the start step as its callback.
 */
package com.ralritia.tcyh.user.fragment

import android.Manifest

class GoImageGridReadAction(val outer: GoImageGridWriteAction) : () -> Unit {
    override fun invoke() {
        outer.fragment.requestPermission(
                arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                GoImageGridStartAction(this)
        )
    }
}
