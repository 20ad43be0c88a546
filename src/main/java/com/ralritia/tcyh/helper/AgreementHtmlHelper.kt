/*
 * Keeps local copies of two agreement HTML pages and shows them in a WebView. init builds the
 * local paths under the app's files directory and the remote URLs from PreUtils.contentPath, then
 * starts background downloads of both. loadHtml picks the path pair for the requested agreement.
 * It loads the cached file if one exists; otherwise it loads the remote URL and starts another
 * download to fill the cache. The four path fields are shared state that only init sets, so init
 * must run before loadHtml.
 */
package com.ralritia.tcyh.helper

import android.content.Context
import android.webkit.WebView
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import com.ralritia.basemodule.utils.PreUtils

object AgreementHtmlHelper {
    enum class AgreementHtml {
        PRIVACY,
        SERVICE,
    }

    var privacyAgreementLocal = ""
    var serviceAgreementLocal = ""
    private var privacyAgreementRemote = ""
    private var serviceAgreementRemote = ""

    /**
     * Each call starts both downloads again, so calling init more than once fetches the pages more
     * than once.
     */
    fun init(context: Context) {
        val file = context.filesDir
        if (!file.exists()) {
            file.mkdir()
        }
        privacyAgreementLocal = file.absolutePath + "/kkyh_privacy_agreement.html"
        serviceAgreementLocal = file.absolutePath + "/kkyh_service_agreement.html"
        // When contentPath is blank, the fixed default host is used; in both cases the file name
        // is appended under /agreement/.
        privacyAgreementRemote = "${PreUtils.contentPath.ifBlank { "https://docs.example" }}/agreement/kkyh_privacy_agreement.html"
        serviceAgreementRemote = "${PreUtils.contentPath.ifBlank { "https://docs.example" }}/agreement/kkyh_service_agreement.html"
        downloadFile(privacyAgreementRemote, privacyAgreementLocal)
        downloadFile(serviceAgreementRemote, serviceAgreementLocal)
    }

    private fun downloadFile(remoteFilePath: String, localFilePath: String) {
        // Returns at once. The outer coroutine runs in GlobalScope, async moves the transfer to
        // Dispatchers.IO, and join makes only that outer coroutine wait, not the caller. Errors
        // are caught inside, so nothing reaches the caller.
        GlobalScope.launch {
            async(Dispatchers.IO) {
                var bis: BufferedInputStream? = null
                var bos: BufferedOutputStream? = null
                val file = File(localFilePath)
                val tmpFile = File("$localFilePath.tmp")
                try {
                    val url = URL(remoteFilePath)
                    val conn = url.openConnection() as HttpURLConnection
                    conn.connect()
                    bis = BufferedInputStream(conn.inputStream)
                    // Bytes go to a temporary file that replaces the local file only once the
                    // download is complete, so File(...).exists() in loadHtml never sees a
                    // partial copy from this download.
                    bos = BufferedOutputStream(FileOutputStream(tmpFile))
                    val buffer = ByteArray(2048)
                    var length: Int
                    // also stores each read count in length, and read returns -1 at end of stream.
                    // For a 5000-byte page, reads might return 2048, 2048 and 904. Only those
                    // counts are written, so stale bytes left in the buffer from an earlier read
                    // never reach the file.
                    while (bis.read(buffer).also { length = it } != -1) {
                        bos.write(buffer, 0, length)
                    }
                    bos.flush()
                    bos.close()
                    tmpFile.renameTo(file)
                    bis.close()
                    conn.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs on success and on failure. Closing bis and bos a second time after the
                    // success path is harmless, and any leftover temporary file is removed.
                    try {
                        bis?.close()
                        bos?.close()
                        tmpFile.delete()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }.join()
        }
    }

    // Shows the cached local copy if present; otherwise loads the remote page and caches it.
    fun loadHtml(agreement: AgreementHtml, webView: WebView) {
        // get() can return null, which skips the loadUrl calls below; in the else branches the
        // download still starts.
        val webViewRef = SoftReference(webView)
        when (agreement) {
            AgreementHtml.PRIVACY -> {
                if (File(privacyAgreementLocal).exists()) {
                    // The absolute path starts with a slash, so the file: prefix forms a file URL.
                    webViewRef.get()?.loadUrl("file:" + privacyAgreementLocal)
                } else {
                    // The page is shown straight from the network while load caches it, so a later
                    // call for the same agreement finds the local file.
                    webViewRef.get()?.loadUrl(privacyAgreementRemote)
                    load(privacyAgreementRemote, privacyAgreementLocal)
                }
            }
            AgreementHtml.SERVICE -> {
                if (File(serviceAgreementLocal).exists()) {
                    webViewRef.get()?.loadUrl("file:" + serviceAgreementLocal)
                } else {
                    webViewRef.get()?.loadUrl(serviceAgreementRemote)
                    load(serviceAgreementRemote, serviceAgreementLocal)
                }
            }
        }
    }

    /**
     * Same steps as downloadFile: a background fetch to a temporary file that is renamed onto the
     * local path once complete, with errors printed and swallowed.
     */
    private fun load(remoteFilePath: String, localFilePath: String) {
        GlobalScope.launch {
            async(Dispatchers.IO) {
                var bis: BufferedInputStream? = null
                var bos: BufferedOutputStream? = null
                val file = File(localFilePath)
                val tmpFile = File("$localFilePath.tmp")
                try {
                    val url = URL(remoteFilePath)
                    val conn = url.openConnection() as HttpURLConnection
                    conn.connect()
                    bis = BufferedInputStream(conn.inputStream)
                    bos = BufferedOutputStream(FileOutputStream(tmpFile))
                    val buffer = ByteArray(2048)
                    var length: Int
                    while (bis.read(buffer).also { length = it } != -1) {
                        bos.write(buffer, 0, length)
                    }
                    bos.flush()
                    bos.close()
                    // An exception before this point leaves the local file as it was, and the
                    // finally block deletes the partial temporary file.
                    tmpFile.renameTo(file)
                    bis.close()
                    conn.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        bis?.close()
                        bos?.close()
                        tmpFile.delete()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }.join()
        }
    }
}
