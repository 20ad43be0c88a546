package com.example.photopicker.bean

import android.net.Uri
import java.io.Serializable

/**
 * One video of the device: file path, length in milliseconds and the time it was added (seconds).
 * The uri is not serialized.
 */
class VideoItem(
    var path: String = "",
    var duration: Long = 0,
    var addTime: Long = 0,
    @Transient var uri: Uri? = null
) : Serializable
