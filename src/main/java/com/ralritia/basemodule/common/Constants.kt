/*
 * Builds the app's storage paths once, when a non-const member is first touched. PATH_APP reads
 * BaseApplication.context, so reading any of these paths before BaseApplication.onCreate throws
 * IllegalStateException.
 */
package com.ralritia.basemodule.common

import android.os.Environment

class Constants {
    companion object {
        @JvmField
        val PATH_APP = BaseApplication.context.filesDir.absolutePath + "/QiHeMusic"
        @JvmField
        val MUSIC_PATH = Environment.getExternalStorageDirectory().absolutePath + "/Download/"
        const val DATA = "data"
        const val TOKEN = "token"

        /**
         * 文件夹名
         */
        const val MUSICIAN = "/musician"
        const val DOWNLOAD = "/download"
        const val CACHE = "/cache"
        const val IMG = "/img"
        const val MUSIC = "/music"
        const val LYRIC = "/lyric"

        /**
         * 路径
         */
        @JvmField
        val PATH_ABSOLUTE_CACHE_RECORD = PATH_APP + CACHE + MUSICIAN
        @JvmField
        val PATH_ABSOLUTE_CACHE = PATH_APP + CACHE
        @JvmField
        val PATH_ABSOLUTE_CACHE_LYRIC = PATH_APP + CACHE + LYRIC
        @JvmField
        val PATH_ABSOLUTE_CACHE_IMG = PATH_APP + CACHE + IMG
        @JvmField
        val PATH_ABSOLUTE_CACHE_MUSIC = PATH_APP + CACHE + MUSIC
    }
}
