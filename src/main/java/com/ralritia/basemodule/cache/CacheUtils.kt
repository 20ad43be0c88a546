/*
 * Copies remote or local files into the music, image and lyric caches that CacheManager hands out,
 * and finds the cached copies again. Each cache method runs on an RxJava io thread. It opens an
 * editor for a key with edit, copies bytes into the editor's output stream 0 through
 * downloadUrlToStream or downloadPathToStream, then commits when the copy returns true and aborts
 * otherwise. Image keys are first turned into hex digests by hashKeyForDisk, while music and lyric
 * keys are the raw id. The get methods rebuild the expected entry path as directory + "/" + key +
 * ".0" and return it only if that file exists.
 */
package com.ralritia.basemodule.cache

import android.text.TextUtils
import com.ralritia.basemodule.common.Constants
import com.ralritia.basemodule.utils.KLogUtil
import com.ralritia.basemodule.utils.StreamUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object CacheUtils{
    /**
     * Buffer size in bytes, 8192, used for both the input and output buffered streams in the two
     * copy helpers.
     */
    private const val IO_BUFFER_SIZE = 8 * 1024

    /**
     * Uses id itself as the cache key with no hashing, so getCacheMusic and isMusicCache must be
     * called with the same id. Blank id or url does nothing.
     */
    fun cacheMusic(id: String, url: String) {
        KLogUtil.e("music: $url")
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(url)) {
            // Because of subscribeOn(Schedulers.io()), this body, including the network copy, runs
            // on an io thread, and the callbacks run on the main thread.
            Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<String?> ->
                val editor = CacheManager.getMusicCache()?.edit(id)
                if (editor != null) {
                    val outputStream = editor.newOutputStream(0)
                    // Commit happens only after the helper has returned, and the helper's finally
                    // has already flushed and closed the buffered wrapper around outputStream. On
                    // failure, abort is called instead.
                    if (downloadUrlToStream(url, outputStream)) {
                        editor.commit()
                    } else {
                        editor.abort()
                    }
                }
                // Emitted even when the editor is null or the copy was aborted, so the success log
                // below does not mean a file was stored. Only an exception thrown inside this body
                // reaches the error callback.
                emitter.onNext("")
                emitter.onComplete()
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe({
                        KLogUtil.e("cacheMusicSuccess")
                    }) { throwable: Throwable ->
                        throwable.printStackTrace()
                        KLogUtil.e("cacheMusicFailed")
                    } }
    }

    @JvmStatic
    fun cacheImgByUrl(id: String, url: String) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(url)) {
            // Hashed here on the caller's thread, so getCacheImg(id) computes the same key for
            // lookups.
            val key = hashKeyForDisk(id)
            Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<String?> ->
                val editor = CacheManager.getImgCache()?.edit(key)
                if (editor != null) {
                    val outputStream = editor.newOutputStream(0)
                    if (downloadUrlToStream(url, outputStream)) {
                        editor.commit()
                    } else {
                        editor.abort()
                    }
                }
                emitter.onNext("")
                emitter.onComplete()
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe({
                        KLogUtil.e("cacheImgSuccess")
                    }) { throwable: Throwable ->
                        throwable.printStackTrace()
                        KLogUtil.e("cacheImgFailed")
                    } }
    }

    @JvmStatic
    fun cacheImgByPath(id: String, path: String) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(path)) {
            val key = hashKeyForDisk(id)
            Observable.create<String?> { emitter: ObservableEmitter<String?> ->
                val editor = CacheManager.getImgCache()?.edit(key)
                if (editor != null) {
                    val outputStream = editor.newOutputStream(0)
                    // The copy source is a local file. A missing or unreadable path makes the
                    // helper return false.
                    if (downloadPathToStream(path, outputStream)) {
                        editor.commit()
                        // Emitted only after a commit, so the delete in the success callback never
                        // runs for an aborted copy or a null editor. In those cases only
                        // onComplete fires and the source file stays.
                        emitter.onNext("")
                    } else {
                        editor.abort()
                    }
                }
                emitter.onComplete()
            }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({
                        // Runs on an io thread, because the last observeOn before subscribe,
                        // Schedulers.io(), decides the subscriber's thread. Deletes the source
                        // file once its bytes are committed to the image cache.
                        StreamUtil.delete(path)
                        KLogUtil.e("cacheImgSuccess")
                    }) { throwable: Throwable ->
                        throwable.printStackTrace()
                        KLogUtil.e("cacheImgFailed")
                    } }
    }

    /**
     * Same flow as cacheMusic but uses the lyric cache, also keyed by the raw id. Its callbacks
     * run on an io thread rather than the main thread.
     */
    fun cacheLyric(id: String, url: String) {
        KLogUtil.e("lyr: $url")
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(url)) {
            Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<String?> ->
                val editor = CacheManager.getLyricCache()?.edit(id)
                if (editor != null) {
                    val outputStream = editor.newOutputStream(0)
                    if (downloadUrlToStream(url, outputStream)) {
                        editor.commit()
                    } else {
                        editor.abort()
                    }
                }
                emitter.onNext("")
                emitter.onComplete()
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            {KLogUtil.e("cachelrcSuccess")},
                            {throwable: Throwable ->
                                throwable.printStackTrace()
                                KLogUtil.e("cachelrcFailed") }
                    )
        }
    }

    @JvmStatic
    fun getCacheImg(id: String?): String? {
        // A null or empty id gives an empty key, so the lookup still runs, against a file named
        // only ".0" in the image directory.
        val key = hashKeyForDisk(id)
        val file = File(Constants.PATH_ABSOLUTE_CACHE_IMG + "/" + key + ".0")
        return if (file.exists()) Constants.PATH_ABSOLUTE_CACHE_IMG + "/" + key + ".0" else null
    }

    @JvmStatic
    fun getCacheUserImg(key: String?): String? {
        // Same hashing and lookup as getCacheImg, so a user image and an ordinary image with equal
        // keys share one entry.
        val cacheKey = hashKeyForDisk(key)
        val file = File(Constants.PATH_ABSOLUTE_CACHE_IMG + "/" + cacheKey + ".0")
        return if (file.exists()) Constants.PATH_ABSOLUTE_CACHE_IMG + "/" + cacheKey + ".0" else null
    }

    fun getCacheMusic(id: String): String? {
        val file = File(Constants.PATH_ABSOLUTE_CACHE_MUSIC + "/" + id + ".0")
        return if (file.exists()) Constants.PATH_ABSOLUTE_CACHE_MUSIC + "/" + id + ".0" else null
    }

    fun getCacheLyric(id: String): String? {
        val file = File(Constants.PATH_ABSOLUTE_CACHE_LYRIC + "/" + id + ".0")
        return if (file.exists()) Constants.PATH_ABSOLUTE_CACHE_LYRIC + "/" + id + ".0" else null
    }

    fun isMusicCache(id: String): Boolean {
        // getCacheMusic returns either null or a non-empty path, so this is true exactly when the
        // ".0" file exists.
        return !TextUtils.isEmpty(getCacheMusic(id))
    }

    fun writeStringToStream(lyricString: String, outputStream: OutputStream): Boolean {
        try {
            // Kotlin's toByteArray encodes as UTF-8. The stream is closed here only on success.
            outputStream.write(lyricString.toByteArray())
            outputStream.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Copies the HTTP response body one byte at a time through 8 KB buffers. An HttpURLConnection
     * response with an error status makes inputStream throw, and a malformed URL throws too; both
     * are caught and give false.
     */
    private fun downloadUrlToStream(urlString: String, outputStream: OutputStream): Boolean {
        var urlConnection: HttpURLConnection? = null
        var out: BufferedOutputStream? = null
        var `in`: BufferedInputStream? = null
        try {
            val url = URL(urlString)
            urlConnection = url.openConnection() as HttpURLConnection
            `in` = BufferedInputStream(urlConnection.inputStream, IO_BUFFER_SIZE)
            out = BufferedOutputStream(outputStream, IO_BUFFER_SIZE)
            var b = `in`.read()
            while (b != -1) {
                out.write(b)
                b = `in`.read()
            }
            // The finally block still runs after this return. Closing out there pushes any
            // buffered bytes into outputStream before the caller commits. An exception thrown by a
            // close in finally escapes this method instead of returning a value.
            return true
        } catch (e: Exception) {
            KLogUtil.e("cache: " + e.message)
            e.printStackTrace()
        } finally {
            if (urlConnection != null) urlConnection.disconnect()
            if (out != null) out.close()
            if (`in` != null) `in`.close()
        }
        return false
    }

    /**
     * Same byte copy as downloadUrlToStream, but from a local file, with no connection to close.
     */
    private fun downloadPathToStream(path: String, outputStream: OutputStream): Boolean {
        var out: BufferedOutputStream? = null
        var `in`: BufferedInputStream? = null
        try {
            `in` = BufferedInputStream(FileInputStream(File(path)), IO_BUFFER_SIZE)
            out = BufferedOutputStream(outputStream, IO_BUFFER_SIZE)
            var b = `in`.read()
            while (b != -1) {
                out.write(b)
                b = `in`.read()
            }
            return true
        } catch (e: Exception) {
            KLogUtil.e("cache: " + e.message)
            e.printStackTrace()
        } finally {
            if (out != null) out.close()
            if (`in` != null) `in`.close()
        }
        return false
    }

    /**
     * Returns a 32-character lowercase hex MD5 digest of the key's UTF-8 bytes. A null or empty
     * key gives "". If MD5 is unavailable, the key's hashCode is used as a decimal string.
     */
    fun hashKeyForDisk(key: String?): String {
        var cacheKey: String
        cacheKey = if (!TextUtils.isEmpty(key)) {
            try {
                val mDigest = MessageDigest.getInstance("MD5")
                mDigest.update(key!!.toByteArray())
                bytesToHexString(mDigest.digest())
            } catch (e: NoSuchAlgorithmException) {
                (key?.hashCode() ?: 0).toString()
            }
        } else {
            ""
        }
        return cacheKey
    }

    private fun bytesToHexString(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (aByte in bytes) {
            // Masking with 0xFF maps signed bytes to 0..255, so byte -1 becomes "ff". A
            // single-digit result such as "a" for 10 gets a leading '0' below to become "0a".
            val hex = Integer.toHexString(0xFF and aByte.toInt())
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
        }
        return sb.toString()
    }

    // Returns the part before '?' of the first segment holding a query, otherwise absolutePath plus the last segment.
    fun getUrlFileName(url: String, absolutePath: String): String {
        val pattern = Regex("/")
        var splits = pattern.split(url, 0)
        // Kotlin's Regex.split with limit 0 keeps trailing empty parts. So "a/b/" splits to ["a",
        // "b", ""], and the list is cut back to end at the last non-empty segment, "b".
        val lastIndex = splits.indexOfLast { it.isNotEmpty() }
        splits = if (splits.isNotEmpty() && lastIndex >= 0) {
            splits.subList(0, lastIndex + 1)
        } else
            listOf()
        for (item in splits) {
            if (item.contains("?")) {
                val index = item.indexOf("?")
                if (index != -1) return item.substring(0, index)
            }
        }
        return absolutePath + if (splits.isEmpty()) null else splits[splits.size - 1]
    }

    /**
     * Returns the path of a file directly inside absolutePath whose path string equals local
     * exactly. Returns null if the directory cannot be listed or nothing matches.
     */
    fun getLocalMusicFileName(local: String, absolutePath: String): String? {
        val files = File(absolutePath).listFiles()?: return null
        for (file in files) if (local == file.path) return file.path
        return null
    }
}
