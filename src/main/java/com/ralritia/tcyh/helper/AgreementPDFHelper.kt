/*
 * Keeps local copies of two agreement PDFs and shows them in a PDFView. init fixes a local path
 * and a remote URL for each document and starts a background download of both. loadPDF renders the
 * local file if it exists, or else downloads it first and renders it on the main thread
 * afterwards. Both paths end in the five-argument load, which sets up the viewer and ties the
 * title's opacity to the scroll offset. init must run before loadPDF, because loadPDF reads the
 * paths that init sets.
 */
package com.ralritia.tcyh.helper

import android.content.Context
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.ralritia.tcyh.PDFActivity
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

/**
 * A singleton, so the paths set by init are shared by every caller for the life of the process.
 */
object AgreementPDFHelper {

    /**
     * These are absolute paths under the app's files directory. They are assigned only in init.
     */
    var privacyAgreementLocal = ""
    var serviceAgreementLocal = ""

    /**
     * These are the download URLs. They are built in init from PreUtils.contentPath.
     */
    private var privacyAgreementRemote = ""
    private var serviceAgreementRemote = ""

    fun init(context: Context) {
        val dir = context.filesDir
        if (!dir.exists()) dir.mkdir()
        privacyAgreementLocal = dir.absolutePath + "/privacy_agreement.pdf"
        serviceAgreementLocal = dir.absolutePath + "/service_agreement.pdf"
        // If contentPath is blank, a fixed default base is used instead. Either way,
        // /agreement/<name>.pdf is appended to the base.
        privacyAgreementRemote = "${PreUtils.contentPath.ifBlank { "https://docs.example" }}/agreement/privacy_agreement.pdf"
        serviceAgreementRemote = "${PreUtils.contentPath.ifBlank { "https://docs.example" }}/agreement/service_agreement.pdf"

        // Both downloads start in parallel and init returns at once. Because the output stream
        // truncates, every call to init replaces any existing local copy.
        downloadFile(privacyAgreementRemote, privacyAgreementLocal)
        downloadFile(serviceAgreementRemote, serviceAgreementLocal)
    }

    /**
     * Fire-and-forget copy on the IO dispatcher. Failures are printed and drop a partial copy, and
     * the caller is never told whether a copy exists.
     */
    private fun downloadFile(remoteFilePath: String, localFilePath: String) {
        // The outer coroutine only joins the IO block. Nothing reads a result from it, so callers
        // cannot tell when the copy finishes.
        GlobalScope.launch {
            async(Dispatchers.IO) {
                val file = File(localFilePath)
                var bis: BufferedInputStream? = null
                var bos: BufferedOutputStream? = null
                try {
                    val url = URL(remoteFilePath)
                    val connection = url.openConnection() as HttpURLConnection
                    connection.connect()
                    bis = BufferedInputStream(connection.inputStream)
                    // Opening the output stream creates or truncates the local file before any
                    // byte arrives, so a transfer that fails after this point deletes the file.
                    bos = BufferedOutputStream(FileOutputStream(file))
                    val buffer = ByteArray(2048)
                    var length: Int
                    // read returns up to 2048 bytes per call and -1 at end of stream. Only the
                    // first length bytes of the buffer are written, so a short final read adds no
                    // stale bytes.
                    while ((bis.read(buffer).also { length = it }) != -1) {
                        bos.write(buffer, 0, length)
                    }
                    bos.flush()
                    bis.close()
                    connection.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If the failure happens before bos is assigned, for example when connect
                    // throws, the file was never opened and any earlier copy is kept.
                    if (bos != null) file.delete()
                } finally {
                    try {
                        bis?.close()
                        bos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }.join()
        }
    }

    /**
     * pageNumber becomes the page shown first. The activity is used both as the page-change
     * listener and as the context for the scroll handle.
     */
    fun loadPDF(
        pdfView: PDFView,
        agreement: AgreementPDF,
        pageNumber: Int,
        title: TextView,
        activity: PDFActivity
    ) {
        // The listeners and the download coroutine hold only these soft references. Once a
        // referent is collected, get() returns null and the null-safe calls skip their work.
        val pdfViewS = SoftReference(pdfView)
        val titleS = SoftReference(title)
        val activityS = SoftReference(activity)
        when (agreement) {
            AgreementPDF.PRIVACY -> {
                val file = File(privacyAgreementLocal)
                // A cached copy is rendered immediately. Without one, the seven-argument load
                // downloads the file and then renders it.
                if (file.exists()) {
                    load(pdfViewS.get()?.fromFile(file), pdfViewS, pageNumber, activityS, titleS)
                } else {
                    load(
                        privacyAgreementRemote,
                        privacyAgreementLocal,
                        pdfViewS.get()?.fromFile(file),
                        pdfViewS,
                        pageNumber,
                        activityS,
                        titleS
                    )
                }
            }
            AgreementPDF.SERVICE -> {
                val file = File(serviceAgreementLocal)
                if (file.exists()) {
                    load(pdfViewS.get()?.fromFile(file), pdfViewS, pageNumber, activityS, titleS)
                } else {
                    load(
                        serviceAgreementRemote,
                        serviceAgreementLocal,
                        pdfViewS.get()?.fromFile(file),
                        pdfViewS,
                        pageNumber,
                        activityS,
                        titleS
                    )
                }
            }
        }
    }

    /**
     * Configures and starts rendering. If configurator is null because the view was collected, the
     * whole chain does nothing.
     */
    private fun load(
        configurator: PDFView.Configurator?,
        pdfViewS: SoftReference<PDFView>,
        pageNumber: Int,
        activityS: SoftReference<PDFActivity>,
        titleS: SoftReference<TextView>
    ) {
        // PDFActivity is passed to onPageChange, so it must implement the library's page-change
        // listener.
        configurator?.defaultPage(pageNumber)
            ?.onPageChange(activityS.get())
            ?.onPageScroll(object : OnPageScrollListener {
                override fun onPageScrolled(page: Int, positionOffset: Float) {
                    // Fade the title in over the first 400 px of scrolling
                    if (Math.abs(pdfViewS.get()!!.currentYOffset) < 400f) {
                        // For example, an offset of -200 gives an alpha of 200 / 400 = 0.5. Any
                        // offset of 400 or more leaves the title fully opaque.
                        titleS.get()?.alpha = Math.abs(pdfViewS.get()!!.currentYOffset) * 1.0f / 400f
                    } else {
                        titleS.get()?.alpha = 1f
                    }
                }
            })
            ?.enableAnnotationRendering(true)
            ?.scrollHandle(DefaultScrollHandle(activityS.get()))
            ?.spacing(10)
            ?.pageFitPolicy(FitPolicy.BOTH)
            ?.load()
    }

    /**
     * This is the same download as downloadFile, except that afterwards it renders the result.
     */
    private fun load(
        remoteFilePath: String,
        localFilePath: String,
        configurator: PDFView.Configurator?,
        pdfViewS: SoftReference<PDFView>,
        pageNumber: Int,
        activityS: SoftReference<PDFActivity>,
        titleS: SoftReference<TextView>
    ) {
        GlobalScope.launch {
            async(Dispatchers.IO) {
                val file = File(localFilePath)
                var bis: BufferedInputStream? = null
                var bos: BufferedOutputStream? = null
                try {
                    val url = URL(remoteFilePath)
                    val connection = url.openConnection() as HttpURLConnection
                    connection.connect()
                    bis = BufferedInputStream(connection.inputStream)
                    bos = BufferedOutputStream(FileOutputStream(file))
                    val buffer = ByteArray(2048)
                    var length: Int
                    while ((bis.read(buffer).also { length = it }) != -1) {
                        bos.write(buffer, 0, length)
                    }
                    bos.flush()
                    bis.close()
                    connection.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failure after the output file opened leaves no file on disk. The render in
                    // finally then gets a configurator for a missing file.
                    if (bos != null) file.delete()
                } finally {
                    try {
                        bis?.close()
                        bos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    // Show whatever is on disk, whether or not the download succeeded
                    launch(Dispatchers.Main) {
                        // This runs on Dispatchers.Main because the PDFView must be configured on
                        // the UI thread. It builds a new configurator from the file as it is after
                        // the download, rather than reusing the one passed in.
                        load(
                            pdfViewS.get()?.fromFile(file),
                            pdfViewS,
                            pageNumber,
                            activityS,
                            titleS
                        )
                    }
                }
            }.join()
        }
    }

    /**
     * Selects which local and remote pair loadPDF uses.
     */
    enum class AgreementPDF {
        PRIVACY, SERVICE
    }

}
