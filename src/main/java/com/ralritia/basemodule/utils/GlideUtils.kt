/*
 * Loads images into ImageViews through Glide and turns file paths into URIs and bitmaps. Each of
 * the four load methods builds RequestOptions with an error drawable and high priority, sometimes
 * adds a circle crop, and then starts a cross-faded request. loadImage and loadCircleImage first
 * swap the URL's last character for a ".png" suffix. The path helpers look up a file path in
 * MediaStore. getBitmapFromUri decodes a URI, such as one those helpers return, through the
 * content resolver.
 */
package com.ralritia.basemodule.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.ralritia.basemodule.common.BaseApplication

import java.io.File

object GlideUtils {

    fun loadNormalImage(imageUrl: String, targetView: ImageView, defaultImg: Int) {
        val options = RequestOptions()
            .error(defaultImg)
            .error(defaultImg)
            .priority(Priority.HIGH)

        // Using the application context ties the request to the app's lifecycle rather than an
        // activity's, so it is not paused or cleared when a screen stops.
        Glide
            .with(BaseApplication.context)
            .load(imageUrl)
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .into(targetView)
    }

    fun loadImage(imageUrl: String, targetView: ImageView, defaultImg: Int) {

        // Drops the final character so that ".png" can be appended below: "a/12x" loads
        // "a/12.png". An empty imageUrl makes substring throw.
        val newString = imageUrl.substring(0, imageUrl.length - 1)

        val options = RequestOptions()
            .error(defaultImg)
            .error(defaultImg)
            .priority(Priority.HIGH)

        Glide
            .with(BaseApplication.context)
            .load("$newString.png")
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .into(targetView)
    }

    fun loadCircleImage(imageUrl: String, targetView: ImageView, defaultImg: Int) {

        // Same suffix rewrite as loadImage. The CircleCrop below then masks the loaded image to a
        // circle.
        val newString = imageUrl.substring(0, imageUrl.length - 1)

        val options = RequestOptions()
            .error(defaultImg)
            .error(defaultImg)
            .priority(Priority.HIGH)
            .transform(CircleCrop())

        Glide
            .with(BaseApplication.context)
            .load("$newString.png")
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .into(targetView)
    }

    /**
     * Circle-cropped like loadCircleImage, but imageUrl is loaded unchanged.
     */
    fun loadNormalCircleImage(imageUrl: String, targetView: ImageView, defaultImg: Int) {
        val options = RequestOptions()
            .error(defaultImg)
            .error(defaultImg)
            .priority(Priority.HIGH)
            .transform(CircleCrop())

        Glide
            .with(BaseApplication.context)
            .load(imageUrl)
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .into(targetView)
    }


    fun getImageContentUri(context: Context, path: String?): Uri? {
        if (path == null) {
            return null
        }
        // Matches on the DATA column, which holds the absolute file path, so the path must be
        // equal to it exactly.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ", arrayOf(path), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            val baseUri = Uri.parse("content://media/external/images/media")
            cursor.close()
            return Uri.withAppendedPath(baseUri, "" + id)
        }
        cursor?.close()
        val imageFile = File(path)
        // Falls back to a plain file URI without adding the file to MediaStore.
        return if (imageFile.exists()) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, path)
            Uri.fromFile(File(path))
        } else {
            null
        }
    }

    /**
     * Unlike the image version, an existing file that MediaStore has not indexed is inserted as a
     * new row, and that row's URI is returned. The insert itself may return null, and a missing
     * file gives null.
     */
    fun getVideoContentUri(context: Context, path: String): Uri? {
        var uri: Uri? = null
        val cursor = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media._ID),
            MediaStore.Video.Media.DATA + "=? ", arrayOf(path), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            val baseUri = Uri.parse("content://media/external/video/media")
            uri = Uri.withAppendedPath(baseUri, "" + id)
        } else {
            val imageFile = File(path)
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Video.Media.DATA, path)
                uri = context.contentResolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
                )
            }
        }
        // Closes the cursor for both branches, after its id has been read.
        cursor?.close()
        return uri
    }

    /**
     * Any failure is caught and yields null. This covers a null uri, where the !! throws, and a
     * descriptor that cannot be opened. options goes straight to the decoder, so a setting like
     * inJustDecodeBounds applies and its out fields are filled.
     */
    fun getBitmapFromUri(context: Context, uri: Uri?, options: BitmapFactory.Options): Bitmap? {
        try {
            val parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri!!, "r")
            val fileDescriptor = parcelFileDescriptor!!.fileDescriptor
            // The new Rect only receives the image's padding and is discarded.
            val image = BitmapFactory.decodeFileDescriptor(fileDescriptor, Rect(), options)
            parcelFileDescriptor.close()
            return image
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
