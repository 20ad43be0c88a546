/*
 * Shows one image, given by a path in the launch intent, in a zoomable PhotoView loaded through
 * Glide. start puts the path extra in place. onCreate reads the path and loads the image at full
 * size, with memory and disk caching allowed.
 */
package com.example.photopicker.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.example.photopicker.R
import com.ralritia.mvplibrary.ui.activity.BaseActivity

import uk.co.senab.photoview.PhotoView

class ShowImageActivity : BaseActivity() {

    companion object {
        const val KEY_PATH = "path"

        /**
         *  start方法
         */
        fun start(activity: Activity, path: String) {
            val starter = Intent(activity, ShowImageActivity::class.java)
            starter.putExtra(KEY_PATH, path)
            activity.startActivity(starter)
        }
    }

    protected var mPath: String = ""

    override fun setContentLayoutId() = R.layout.activity_show_image

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = intent.getStringExtra(KEY_PATH)
        // Throws if KEY_PATH is absent, so the activity must be launched through start.
        mPath = path!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // SIZE_ORIGINAL on both axes asks Glide for the image at its own pixel size rather
            // than the view's size. DiskCacheStrategy.ALL keeps both the source and the decoded
            // result on disk.
            Glide.with(this).load(mPath).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).override(
                Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL
            ).into(findViewById<View>(R.id.photoView) as PhotoView)
        } else {
            Glide.with(this).load(mPath).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).override(
                Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL
            ).into(findViewById<View>(R.id.photoView) as PhotoView)
        }
    }
}
