/*
 * Downloads url into Glide's cache while an image in the dialog's layout spins, then reports the
 * outcome and closes the dialog. onViewCreated starts the spin and the request. onDestroyView
 * stops the spin and clears the stored target, so a dialog closed early also drops a pending
 * download. Width and height read the same dimension, so the dialog is square.
 */
package com.ralritia.tcyh.main.easemob.image

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.Glide
import com.ralritia.basemodule.widgets.dialog.BaseDialog
import com.ralritia.tcyh.R
import java.io.File

/**
 * Shows a spinning indicator while Glide downloads url into its cache. result gets true on success
 * and false on failure, and the dialog then closes itself. One the system re-creates has no url, so
 * it fails and closes.
 */
class ImageLoadingDialog(var url: String = "", var result: (Boolean) -> Unit = {}) : BaseDialog() {

    // Holds the preload target so onDestroyView can clear the request; it stays null until
    // onViewCreated runs.
    private var target: Target<File>? = null

    override fun onStart() {
        super.onStart()
        // Set on each onStart, so the user can close the dialog by back press, which goes through
        // onDestroyView and cancels the download.
        this.isCancelable = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startProgress()
        target = Glide.with(context!!).downloadOnly().load(url).addListener(object :
            RequestListener<File> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide go on notifying the target as usual;
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws after state
                // is saved.
                result(false)
                dismissAllowingStateLoss()
                return false
            }

            override fun onResourceReady(
                resource: File,
                model: Any,
                target: Target<File>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                result(true)
                dismissAllowingStateLoss()
                return false
            }
        })
            .preload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopProgress()
        // Clearing the target stops an unfinished download once the dialog's view is gone.
        Glide.with(context!!).clear(target)
    }

    override fun getWidth(): Int {
        return context!!.resources.getDimension(R.dimen.dp_100).toInt()
    }

    override fun getHeight(): Int {
        return context!!.resources.getDimension(R.dimen.dp_100).toInt()
    }

    override fun setContentLayoutId(): Int {
        return R.layout.dialog_image_loading
    }


    private fun startProgress() {
        val rotateAnimation = RotateAnimation(
            0F, 360F,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // One full turn every 1.5 seconds at constant speed, repeated until stopProgress
            // clears it.
            duration = 1500L
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
        }

        // view is only non-null between onCreateView and onDestroyView, so this must be called
        // from onViewCreated or later.
        view!!.findViewById<ImageView>(R.id.progress_image).startAnimation(rotateAnimation)
    }

    private fun stopProgress() {
        view!!.findViewById<ImageView>(R.id.progress_image).clearAnimation()
    }
}
