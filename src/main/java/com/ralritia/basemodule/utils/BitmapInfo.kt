package com.ralritia.basemodule.utils

/**
 * Pixel size of an image or video.
 */
data class BitmapInfo(val width: Int, val height: Int)
