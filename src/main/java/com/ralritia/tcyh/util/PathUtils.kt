package com.ralritia.tcyh.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * Turns the URI of a picked file into a file path.
 */
object PathUtils {

    /**
     * A file URI gives its path; a content URI gives the file the provider names, or else a copy
     * of its content in the app's cache, named as the provider names it.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String {
        if (uri.scheme == null || uri.scheme == "file") return uri.path ?: ""
        val resolver = context.contentResolver
        resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (column >= 0 && it.moveToFirst() && !it.getString(column).isNullOrEmpty()) {
                return it.getString(column)
            }
        }
        var name = uri.lastPathSegment ?: "file"
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.getString(0).isNullOrEmpty()) name = it.getString(0)
        }
        val copy = File(context.cacheDir, File(name).name)
        resolver.openInputStream(uri)?.use { input ->
            copy.outputStream().use { input.copyTo(it) }
        }
        return copy.path
    }
}
