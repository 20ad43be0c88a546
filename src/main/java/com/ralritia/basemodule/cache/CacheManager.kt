/*
 * Holds three DiskLruCache instances, for music, images and lyrics, each in its own directory
 * under the app cache path. A getter that finds its cache null calls init, which opens all three
 * together, but only when WRITE_EXTERNAL_STORAGE is granted. Without that permission every getter
 * returns null. clearCache deletes all three and nulls them, so the next getter reopens empty
 * caches.
 */
package com.ralritia.basemodule.cache

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.jakewharton.disklrucache.DiskLruCache
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.common.Constants
import java.io.File
import java.io.IOException

object CacheManager {
    /**
     * Byte limits: 1024 * 1024 * 100 is 104,857,600 bytes, and images get half of that.
     */
    private const val MAX_MUSIC_CACHE = 1024 * 1024 * 100
    private const val MAX_IMG_CACHE = 1024 * 1024 * 50
    private const val MAX_LYRIC_CACHE = 1024 * 1024 * 100
    private var musicCache: DiskLruCache? = null
    private var imgCache: DiskLruCache? = null
    private var lyricCache: DiskLruCache? = null


    /**
     * All synchronized methods lock the same object, and a getter can call init while holding the
     * lock because the monitor is reentrant.
     */
    @Synchronized
    fun getMusicCache(): DiskLruCache? {
        if (musicCache == null) {
            init()
        }
        return musicCache
    }


    @Synchronized
    fun getImgCache(): DiskLruCache? {
        if (imgCache == null) {
            init()
        }
        return imgCache
    }



    @Synchronized
    fun getLyricCache(): DiskLruCache? {
        if (lyricCache == null) {
            init()
        }
        return lyricCache
    }


    private fun initDirectory() {
        val appPath = File(Constants.PATH_APP)
        if (!appPath.exists()) appPath.mkdirs()
        val cachePath = File(Constants.PATH_ABSOLUTE_CACHE)
        if (!cachePath.exists()) cachePath.mkdirs()
    }


    @Throws(IOException::class)
    @Synchronized
    fun clearCache() {
        // Each getter may first open the caches just so they can be deleted; an IOException from
        // delete leaves the fields set.
        getMusicCache()?.delete()
        getImgCache()?.delete()
        getLyricCache()?.delete()
        musicCache = null
        imgCache = null
        lyricCache = null
    }



    /**
     * Returns a lambda that init invokes at once; each cache stores one value per key, and an
     * IOException from open reaches whoever called the getter.
     */
    private fun initMusicCache(): () -> Unit = {
        val musicCacheFile = File(Constants.PATH_ABSOLUTE_CACHE_MUSIC)
        if (!musicCacheFile.exists()) musicCacheFile.mkdirs()
        val imgCacheFile = File(Constants.PATH_ABSOLUTE_CACHE_IMG)
        if (!imgCacheFile.exists()) imgCacheFile.mkdirs()
        val lyricCacheFile = File(Constants.PATH_ABSOLUTE_CACHE_LYRIC)
        if (!lyricCacheFile.exists()) lyricCacheFile.mkdirs()
        musicCache = DiskLruCache.open(musicCacheFile, getAppVersion(), 1, MAX_MUSIC_CACHE.toLong())
        imgCache = DiskLruCache.open(imgCacheFile, getAppVersion(), 1, MAX_IMG_CACHE.toLong())
        lyricCache = DiskLruCache.open(lyricCacheFile, getAppVersion(), 1, MAX_LYRIC_CACHE.toLong())
    }


    @Synchronized
    fun init() {
        if (ContextCompat.checkSelfPermission(BaseApplication.getApp(), Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
            initDirectory()
            initMusicCache().invoke()
        }
    }


    /**
     * The version code goes to DiskLruCache.open, which discards a cache written under a different
     * version; 1 is used when the package lookup fails.
     */
    internal fun getAppVersion(): Int {
        return try {
            val context = BaseApplication.context
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            1
        }
    }

}
