package com.example.photopicker.util

import android.content.Context

object ProviderUtil {
    /**
     * Authority of the app's FileProvider, through which camera apps get the file to write a
     * photo to. The manifest declares the provider under this name with @xml/file_paths_widgets.
     */
    @JvmStatic
    fun getFileProviderName(context: Context): String = context.packageName + ".fileprovider"
}
