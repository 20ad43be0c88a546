/*
 * Begins photo selection. It requests write-storage permission and chains the read step, which in
 * turn chains the start step; all three share this fragment.
 */
package com.ralritia.tcyh.user.fragment

import android.Manifest

// 选择照片
class GoImageGridWriteAction(val fragment: UserInformationStep2Fragment) : () -> Unit {
    override fun invoke() {
        fragment.requestPermission(
                arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                GoImageGridReadAction(this)
        )
    }
}
