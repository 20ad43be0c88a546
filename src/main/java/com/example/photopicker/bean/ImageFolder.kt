/*
 * Groups the images and videos found in one folder, with a cover of each kind, and builds a merged
 * list of both for display. sort rebuilds commonItems from images and videos, so it must run again
 * after either list changes. Folders compare equal by path and name, ignoring case.
 */
package com.example.photopicker.bean

import java.io.Serializable

class ImageFolder : Serializable {
    var name: String? = null // 当前文件夹名字
    var path: String? = null // 当前文件夹路径
    var cover: ImageItem? = null // 当前文件夹需要显示的图片缩略图
    var covers: VideoItem? = null // 当前文件夹需要显示的视频缩略图
    var images = ArrayList<ImageItem>()// 当前文件夹中所有图片的集合
    var videos = ArrayList<VideoItem>()// 当前文件夹中所有视频的集合
    var commonItems = ArrayList<CommonItem>()// 当前文件夹中所有图片和视频的集合

    fun sort() {
        commonItems.clear()
        // Type 1 marks an image entry and type 2 a video entry, and the comparator below relies on
        // that.
        images.forEach {
            commonItems.add(CommonItem(1, it.addTime, it, null))
        }
        videos.forEach {
            commonItems.add(CommonItem(2, it.addTime, null, it))
        }
        // Newest first by addtime, so times 5 and 9 end up as 9, 5. On equal times, videos (type
        // 2) come before images (type 1).
        if (commonItems.size > 1) {
            commonItems.sortWith(Comparator<CommonItem> { item, item1 ->
                if (item.addtime < item1.addtime)
                    1
                else if (item.addtime == item1.addtime) {
                    if (item.type < item1.type)
                        1
                    else if (item.type > item1.type)
                        -1
                    else
                        0
                } else
                    -1
            })
        }
    }

    /**
     * Expects path and name to be non-null on both folders. An argument that is not an ImageFolder
     * falls back to identity equality.
     */
    override fun equals(other: Any?): Boolean {
        return try {
            val that = other as ImageFolder?
            path!!.equals(that!!.path!!, ignoreCase = true) && name!!.equals(
                that.name!!,
                ignoreCase = true
            )
        } catch (e: ClassCastException) {
            e.printStackTrace()
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        var result = name?.lowercase().hashCode()
        // Mixes the fields that equals compares, ignoring case, with the usual 31 multiplier.
        result = 31 * result + (path?.lowercase()?.hashCode() ?: 0)
        return result
    }

}
