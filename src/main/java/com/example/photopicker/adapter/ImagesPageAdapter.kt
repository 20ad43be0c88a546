package com.example.photopicker.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import uk.co.senab.photoview.PhotoView

/**
 * One zoomable page per image; an entry of images is a file path or a URL.
 */
class ImagesPageAdapter(private val activity: Activity, private val images: ArrayList<String>) :
    PagerAdapter() {

    private var listener: PhotoViewClickListener? = null

    fun setPhotoViewClickListener(listener: PhotoViewClickListener) {
        this.listener = listener
    }

    override fun getCount() = images.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(activity)
        Glide.with(activity).load(images[position]).into(photoView)
        photoView.setOnPhotoTapListener { view, x, y ->
            listener?.OnPhotoTapListener(view, x, y)
            listener?.onClick(view)
        }
        container.addView(photoView)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * A tap on the image reports to both methods; a listener overrides the one it needs.
     * OnPhotoTapListener also gets the tap point as fractions of the image's width and height.
     */
    interface PhotoViewClickListener {
        fun onClick(v: View?) {}
        fun OnPhotoTapListener(view: View?, v: Float, v1: Float) {}
    }
}
