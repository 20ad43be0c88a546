/*
 * Feeds a ViewPager with one PhotoView per entry of images. Glide loads each page when the pager
 * creates it, and the page is removed from the container when the pager destroys it. Taps on a
 * photo go to the listener, with the tap position.
 */
package com.ralritia.tcyh.main.easemob.image

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import uk.co.senab.photoview.PhotoView

/**
 * One zoomable page per image path or URL.
 */
class ImagesPageAdapter(private val activity: Activity, private val images: ArrayList<String>) :
    PagerAdapter() {

    interface PhotoViewClickListener {
        fun OnPhotoTapListener(view: View?, v: Float, v1: Float)
    }

    private var listener: PhotoViewClickListener? = null

    fun setPhotoViewClickListener(listener: PhotoViewClickListener) {
        this.listener = listener
    }

    override fun getCount(): Int = images.size

    /**
     * Each page's key is its PhotoView, so a page matches its key by identity.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(activity)
        Glide.with(activity).load(images[position]).into(photoView)
        // The listener is read at tap time, so it may be set after pages exist; without one, taps
        // do nothing.
        photoView.setOnPhotoTapListener { view, x, y -> listener?.OnPhotoTapListener(view, x, y) }
        container.addView(photoView)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
