/*
 * Shows a PDF whose key string comes in the intent under CONTENT_URL_KEY, usually set by
 * startPDFActivity. initView runs loadPdf, which compares that string with the two local agreement
 * constants of AgreementPDFHelper. On a match it calls AgreementPDFHelper.loadPDF with the view,
 * the agreement kind, pageNumber, the header and the activity, then sets a fixed title. Otherwise
 * the received string itself becomes the title. onPageChanged stores each reported page in
 * pageNumber, which is the page value given to every load call here.
 */
package com.ralritia.tcyh

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.helper.AgreementPDFHelper
import kotlinx.android.synthetic.main.activity_pdf.*

class PDFActivity : BaseActivity(), OnPageChangeListener {

    override fun setContentLayoutId(): Int {
        return R.layout.activity_pdf
    }

    override fun initView() {
        loadPdf()
    }

    // Starts at 0 and is updated only by onPageChanged.
    var pageNumber = 0

    private fun loadPdf() {
        // With no intent, nothing is loaded and the title is left as it was.
        intent?.let {
            // 本地协议显示固定标题，其他情况以传入内容作为标题
            var title: String = it.getStringExtra(CONTENT_URL_KEY)
            // Example: a key equal to neither local constant skips both branches, so no PDF is
            // loaded here and the raw key is shown as the title.
            when (title) {
                AgreementPDFHelper.serviceAgreementLocal -> {
                    // The activity is handed over as well, and it implements OnPageChangeListener.
                    AgreementPDFHelper.loadPDF(pdf_view, AgreementPDFHelper.AgreementPDF.SERVICE, pageNumber, header_title, this)
                    title = "\u5b89\u79be\u533b\u62a4\u670d\u52a1\u534f\u8bae"
                }
                AgreementPDFHelper.privacyAgreementLocal -> {
                    AgreementPDFHelper.loadPDF(pdf_view, AgreementPDFHelper.AgreementPDF.PRIVACY, pageNumber, header_title, this)
                    title = "\u5b89\u79be\u9690\u79c1\u653f\u7b56"
                }
            }
            // Runs after the match, so for a local agreement the fixed title replaces the raw key.
            setTitleText(title)
        }
    }

    private fun displayFromAssets(assetFileName: String) {
        pdf_view.fromAsset(assetFileName)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .onPageScroll(object : OnPageScrollListener {
                    override fun onPageScrolled(page: Int, positionOffset: Float) {
                        val scrollLength = Math.abs(pdf_view.currentYOffset)
                        if (scrollLength < 400) {
                            header_title.alpha = Math.abs(pdf_view.currentYOffset) * 1.0f / 400
                        } else {
                            header_title.alpha = 1.0f
                        }
                    }
                })
                .enableAnnotationRendering(true)
                .scrollHandle(DefaultScrollHandle(this))
                .spacing(10) // in dp
                .pageFitPolicy(FitPolicy.BOTH)
                .load()
    }

    private fun displayFromUri(uri: Uri) {
        pdf_view.fromUri(uri)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .scrollHandle(DefaultScrollHandle(this))
                .spacing(10)
                .load()
    }

    // Only the page index is kept; pageCount is ignored.
    override fun onPageChanged(page: Int, pageCount: Int) {
        pageNumber = page
    }

    companion object {
        const val CONTENT_URL_KEY = "content_url_key"
        /**
         * The url is the value loadPdf either matches against a local agreement constant or shows
         * as the title.
         */
        fun startPDFActivity(context: Context, url: String) {
            val intent = Intent(context, PDFActivity::class.java)
            intent.putExtra(CONTENT_URL_KEY, url)
            context.startActivity(intent)
        }
    }
}
