/*
 * Takes a photo: requests write-storage permission and passes a step that calls the fragment's
 * takePicture with code 1001.
 */
package com.ralritia.tcyh.user.fragment

import android.Manifest

// 拍照片
class TakeCameraAction(val fragment: UserInformationStep2Fragment) : () -> Unit {
    override fun invoke() {
        fragment.requestPermission(
                arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                TakeCameraPermittedAction(this)
        )
    }
}
