/*
 * Handles the photo and prescription entries of the chat's more menu on behalf of
 * ChatMessageActivity. Both photo actions ask for camera permission first, then ask for storage
 * permission inside that grant callback. After both are granted, they open the image grid picker
 * or take a picture. The other two entries store a type code, 1 or 2, on the activity and ask its
 * presenter to query with that same code.
 */
package com.ralritia.tcyh.main.activity.message

import android.content.Intent
import com.example.photopicker.ImagePicker
import com.example.photopicker.ui.ImageGridActivity
import com.renbevan.easemob.adapter.MoreMenuAdapter

class PhotoSelectListener(private val activity: ChatMessageActivity) :
    MoreMenuAdapter.OnPhotoSelectChangedListener {
    override fun onTakePhoto() {
        activity.requestPermission(arrayOf(android.Manifest.permission.CAMERA)) {
            activity.requestPermission(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The picker is a shared singleton, so these settings stay in place for later uses
                // of it.
                val imagePicker = ImagePicker.getInstance()
                imagePicker.setCrop(false) //不裁剪
                imagePicker.setMultiMode(false) //单选模式
                imagePicker.setSelectLimit(1) //选中数量限制
                // The chosen image comes back to the activity's onActivityResult under request
                // code 100.
                val intent = Intent(activity, ImageGridActivity::class.java)
                intent.putExtra("multimode", true)
                intent.putExtra("isNeedTake", false)
                //默认不是直接开获取图片
                activity.startActivityForResult(intent, 100)
            }
        }
    }

    override fun onCamra() {
        activity.requestPermission(arrayOf(android.Manifest.permission.CAMERA)) {
            activity.requestPermission(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                activity.takePicture()
            }
        }
    }

    override fun onEase() {
        // mType is set before the query starts and always matches the code passed to queryPre.
        activity.mType = 1
        activity.mPresenter.queryPre(1)
    }

    override fun onPrescribe() {
        activity.mType = 2
        activity.mPresenter.queryPre(2)
    }

}
