package com.example.photopicker.loader

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File

object GlideImageLoader {
    /**
     * Shows the image file at path in imageView, decoded at width x height and cropped to fill.
     */
    fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
        Glide.with(activity).load(File(path)).override(width, height).centerCrop().into(imageView)
    }
}
