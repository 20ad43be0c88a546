/*
 * Starts the ID card front-side capture, in the same way as the back side but with cardType 1 and
 * the front image type. It builds a cropping picker intent sized from the screen width, then
 * chains camera, write-storage and read-storage permission requests before launching it with code
 * 1001.
 */
package com.ralritia.tcyh.user.fragment

import android.Manifest
import android.content.Intent

import com.example.photopicker.ui.ImageGridActivity
import com.ralritia.basemodule.ext.dip2px
import com.ralritia.basemodule.ext.getScreenWidth

// 拍身份证正面
class CardFrontAction(val fragment: UserInformationStep2Fragment) : () -> Unit {
    override fun invoke() {
        fragment.currImageType = fragment.IMAGE_TYPE_CARD_FRONT
        // The whole chain yields null without an activity; otherwise the width is the screen width
        // less two dip2px(5f) margins, e.g. 1080 - 30 = 1050.
        val width = fragment.activity?.getScreenWidth()?.minus(fragment.activity?.dip2px(5f)!! * 2)
        val intent = Intent(
                fragment.activity,
                ImageGridActivity::class.java
        ).apply {
            putExtra("KEY_IS_CROP", true)
            putExtra("cardType", 1)
            if (width != null) {
                putExtra("KEY_OUT_X", width)
                // The crop height is width × 0.58, truncated: 1050 gives 609.
                putExtra("KEY_OUT_Y", (width * 0.58f).toInt())
            }
            putExtra("isCard", true)
            putExtra(
                    "KEY_TIP",
                    "请将身份证完整放置在方框内。"
            )
        }
        fragment.requestPermission(
                arrayOf(
                        Manifest.permission.CAMERA
                ),
                CardFrontWritePermissionAction(
                        this,
                        intent
                )
        )
    }
}
