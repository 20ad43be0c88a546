package com.example.photopicker.bean

import java.io.Serializable

/**
 * An entry of a mixed image and video list: type 1 holds imageItem, type 2 holds videoItem.
 */
class CommonItem(
    var type: Int,
    var addtime: Long,
    var imageItem: ImageItem?,
    var videoItem: VideoItem?
) : Serializable
