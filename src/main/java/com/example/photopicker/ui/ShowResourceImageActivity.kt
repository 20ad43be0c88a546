/*
 * Opens a full-screen view of one drawable resource, given as an int extra by `start`, and loads
 * it into the layout's `PhotoView` with Glide at original size, cached in memory and on disk.
 */
package com.example.photopicker.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.example.photopicker.R
import com.ralritia.mvplibrary.ui.activity.BaseActivity

import uk.co.senab.photoview.PhotoView

class ShowResourceImageActivity : BaseActivity() {

    /**
     * Stays 0 when the intent carries no `KEY_RESID` extra.
     */
    protected var mResId = 0

    override fun setContentLayoutId(): Int {
        return R.layout.activity_show_resource_image
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run after `super.onCreate`, where the base class is expected to set the layout from
        // `setContentLayoutId`, so that `R.id.photoView` can be found.
        mResId = intent.getIntExtra(KEY_RESID, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Glide
                .with(this)
                .load(mResId)
                .skipMemoryCache(false) //不跳过内存缓存；
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(findViewById<PhotoView>(R.id.photoView))

        } else {
            Glide
                .with(this)
                .load(mResId)
                .skipMemoryCache(false) //不跳过内存缓存；
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(findViewById<PhotoView>(R.id.photoView))

        }
    }

    companion object {
        const val KEY_RESID = "resId"
        /**
         * Callers launch the screen only through here so that the extra is put under the same key
         * that `onCreate` reads.
         */
        fun start(activity: Activity, resId: Int) {
            val intent = Intent(activity, ShowResourceImageActivity::class.java)
            intent.putExtra(KEY_RESID, resId)
            activity.startActivity(intent)
        }
    }
}
