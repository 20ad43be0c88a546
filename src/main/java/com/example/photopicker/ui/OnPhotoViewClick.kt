/*
 * Single shared listener object that the preview activity hands to its page adapter for photo
 * taps.
 */
package com.example.photopicker.ui

import android.view.View

import com.example.photopicker.adapter.ImagesPageAdapter

object OnPhotoViewClick : ImagesPageAdapter.PhotoViewClickListener {
    override fun onClick(v: View?) {
    }
}
