package com.example.photopicker.bean

import android.net.Uri
import java.io.Serializable

/**
 * One image of the device: its file path, its size in bytes and the time it was added (seconds).
 * The MediaStore uri is not serialized, so an item passed through an Intent arrives without it.
 */
class ImageItem(
    var path: String = "",
    var size: Long = 0,
    var addTime: Long = 0,
    @Transient var uri: Uri? = null
) : Serializable
