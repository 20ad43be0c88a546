/*
 * Feeds each screen-capture bitmap into the conference as external video through the EMClient
 * conference manager singleton. A null bitmap is passed on unchanged.
 */
package com.ralritia.tcyh.main.activity.message

import android.graphics.Bitmap
import com.hyphenate.chat.EMClient
import com.superrtc.mediamanager.ScreenCaptureManager

object ScreenCaptureListener:ScreenCaptureManager.ScreenCaptureCallback {
    override fun onBitmap(bitmap: Bitmap?) {
        //同一个bitmap连续输入两次
        EMClient.getInstance().conferenceManager().inputExternalVideoData(bitmap);
        EMClient.getInstance().conferenceManager().inputExternalVideoData(bitmap);
    }

}
