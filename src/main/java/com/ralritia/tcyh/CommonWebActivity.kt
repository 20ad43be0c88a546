/*
 * Screen that shows either a bundled agreement page or a remote URL in a WebView built in code and
 * added to the layout's root. Callers start it through startWebActivity, which puts the target in
 * the intent extra. onCreate must create the WebView before reading that extra, because both
 * loading paths dereference mWebView. The two client objects drive the progress bar, fill in the
 * header title, drop non-http navigation, cancel SSL errors and run a page script after each load.
 * Back presses move through the web history first, and onDestroy detaches and tears down the view.
 */
package com.ralritia.tcyh

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.helper.AgreementHtmlHelper
import kotlinx.android.synthetic.main.activity_web.*

class CommonWebActivity : BaseActivity() {

    // Null until initWebView runs in onCreate. The view is not inflated from the layout.
    private var mWebView: WebView? = null

    companion object {
        /**
         * The same key is used for putExtra here and getString in onCreate.
         */
        private const val CONTENT_URL_KEY = "content_url_key"
        /**
         * 跳转及附加数据
         */
        fun startWebActivity(context: Context, url: String) {
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra(CONTENT_URL_KEY, url)
            context.startActivity(intent)
        }
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWebView()
        val bundle: Bundle? = intent.extras
        bundle?.let {
            // A missing key yields "". The two local agreement markers load bundled content, and
            // for them the title becomes a readable name. Otherwise the extra itself is loaded and
            // shown as the title.
            var htmlUrl: String = it.getString(CONTENT_URL_KEY, "")
            if (htmlUrl == AgreementHtmlHelper.serviceAgreementLocal) {
                AgreementHtmlHelper.loadHtml(
                    AgreementHtmlHelper.AgreementHtml.SERVICE,
                    mWebView!!
                )
                htmlUrl = "服务协议"
            } else if (htmlUrl == AgreementHtmlHelper.privacyAgreementLocal) {
                AgreementHtmlHelper.loadHtml(
                    AgreementHtmlHelper.AgreementHtml.PRIVACY,
                    mWebView!!
                )
                htmlUrl = "隐私政策"
            } else {
                mWebView!!.loadUrl(htmlUrl)
            }
            header_title.text = htmlUrl

        }

    }

    private fun initWebView() {
        mWebView = WebView(createConfigurationContext(Configuration()))
        mWebView?.apply {
            settings?.javaScriptEnabled = true
            settings?.domStorageEnabled = true
            isVerticalScrollBarEnabled = false
            settings?.mixedContentMode =
                WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            // Refers to the private client properties declared below. Property initializers run
            // while the object is constructed, before onCreate, so both clients are already set
            // when this line runs.
            webViewClient = this@CommonWebActivity.webViewClient
            webChromeClient = this@CommonWebActivity.webChromeClient
            overScrollMode = View.OVER_SCROLL_NEVER
            settings?.blockNetworkImage = false
        }
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.leftMargin = CommonExt.getDp2Px(resources, R.dimen.dp_10)
        layoutParams.rightMargin = CommonExt.getDp2Px(resources, R.dimen.dp_7)
        // root is a view from the activity_web layout, and the WebView is appended after its
        // existing children.
        root.addView(mWebView, layoutParams)
    }

    override fun onBackPressed() {
        if (mWebView == null) {
            return
        }
        // Steps back through page history while there is any, and only leaves the screen once the
        // WebView cannot go back.
        if (!mWebView!!.canGoBack()) {
            super.onBackPressed()
        } else {
            mWebView!!.goBack()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mWebView != null) {
            (mWebView!!.parent as ViewGroup).removeView(mWebView)
            mWebView?.stopLoading()
            mWebView?.settings?.javaScriptEnabled = false
            mWebView?.clearHistory()
            mWebView?.clearView()
            mWebView?.removeAllViews()
        }
        mWebView?.destroy()
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url.toString()
            return if (!url.startsWith("http")) {
                true
            } else super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs on every finished page, including pages reached by in-page navigation, not just
            // the first load.
            mWebView?.evaluateJavascript("javascript:epidemicShareBy()", null)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            handler?.cancel()
        }
    }
    //Web视图
    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // onCreate has already set the title to the extra or to an agreement name, so the
            // page's own title shows only when that text is empty, e.g. when there are no extras
            // or the URL extra is "".
            if (header_title.text.isNullOrEmpty()) {
                header_title.text = title
            }
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            progress_bar.progress = newProgress
            // The bar is hidden at 100%, and nothing in this class makes it visible again for
            // later page loads.
            if (newProgress == 100) {
                progress_bar.visibility = View.GONE
            }
            super.onProgressChanged(view, newProgress)
        }
    }
}
