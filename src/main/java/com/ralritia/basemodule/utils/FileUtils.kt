package com.ralritia.basemodule.utils

import java.io.File

/**
 * Whole-file text reads and writes in UTF-8.
 */
object FileUtils {

    /**
     * Null when the file is missing or cannot be read.
     */
    fun readFile(path: String): String? = try {
        File(path).takeIf { it.isFile }?.readText()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Replaces the file's content, creating missing parent folders. False when writing fails.
     */
    fun writeFile(path: String, content: String): Boolean = try {
        File(path).run {
            parentFile?.mkdirs()
            writeText(content)
        }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
