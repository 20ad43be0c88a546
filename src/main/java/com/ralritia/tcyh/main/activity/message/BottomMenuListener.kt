/*
 * Turns taps on the chat's extra menu into calls on the group chat activity: picking one gallery
 * image, taking a photo, or storing type 1 or 2 in mType and querying with that same type.
 */
package com.ralritia.tcyh.main.activity.message

import android.content.Intent
import com.example.photopicker.ImagePicker
import com.example.photopicker.ui.ImageGridActivity
import com.renbevan.easemob.adapter.MoreMenuAdapter

class BottomMenuListener(private val activity: ChatGroupMessageActivity) :
    MoreMenuAdapter.OnPhotoSelectChangedListener {
    override fun onTakePhoto() {
        // The storage request is made only inside the camera callback, so the two prompts come one
        // after the other.
        activity.requestPermission(arrayOf("android.permission.CAMERA")) {
            activity.requestPermission(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")) {
                val imagePicker = ImagePicker.getInstance()
                imagePicker.isCrop = false
                imagePicker.isMultiMode = false
                imagePicker.selectLimit = 1
                val intent = Intent(activity, ImageGridActivity::class.java)
                intent.putExtra("multimode", true)
                intent.putExtra("isNeedTake", false)
                // The picked image returns to the activity's onActivityResult under request code
                // 100.
                activity.startActivityForResult(intent, 100)

            }
        }
    }

    override fun onCamra() {
        activity.requestPermission(arrayOf("android.permission.CAMERA")){
            activity.requestPermission(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")){
                activity.takePicture()
            }
        }


    }

    override fun onEase() {
        activity.mType = 1
        activity.mPresenter.queryPre(1)
    }

    override fun onPrescribe() {
        activity.mType = 2
        activity.mPresenter.queryPre(2)
    }
}
