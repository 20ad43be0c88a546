package com.ralritia.tcyh

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.util.EventAction
import com.ralritia.tcyh.util.PushEvent
import kotlinx.android.synthetic.main.activity_base_web.*
import org.greenrobot.eventbus.EventBus

/**
 * Web pages of the app's own H5 host, first of all the e-signature page (URLConstant.H5_SIGN).
 * The page is opened with the login token as the query parameter "token", since a request the
 * page makes cannot carry the app's token header. When the page reports a stored signature
 * through window.android.signSuccess(), the screens waiting for it get a "REF_SIGN" PushEvent and
 * this screen closes.
 */
class BaseWebActivity : BaseActivity() {

    companion object {
        private const val CONTENT_URL_KEY = "content_url_key"

        fun startWebActivity(context: Context, url: String) {
            val intent = Intent(context, BaseWebActivity::class.java)
            intent.putExtra(CONTENT_URL_KEY, url)
            context.startActivity(intent)
        }
    }

    override fun setContentLayoutId(): Int = R.layout.activity_base_web

    override fun initView() {
        web_view.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            webViewClient = WebViewClient()
            webChromeClient = chromeClient
            addJavascriptInterface(SignBridge(), "android")
            loadUrl(withToken(intent.getStringExtra(CONTENT_URL_KEY).orEmpty()))
        }
    }

    private fun withToken(url: String): String {
        val token = BaseApplication.app.token
        if (token.isNullOrEmpty()) return url
        return Uri.parse(url).buildUpon().appendQueryParameter("token", token).build().toString()
    }

    inner class SignBridge {
        @JavascriptInterface
        fun signSuccess() {
            runOnUiThread {
                EventBus.getDefault().post(PushEvent(EventAction.REFRESH_SIGN))
                finish()
            }
        }
    }

    private val chromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String?) {
            super.onReceivedTitle(view, title)
            header_title.text = title
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            progress_bar.progress = newProgress
            progress_bar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            super.onProgressChanged(view, newProgress)
        }
    }

    // Back walks the page history first.
    override fun onBackPressed() {
        if (web_view?.canGoBack() == true) web_view.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        web_view?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.stopLoading()
            it.destroy()
        }
        super.onDestroy()
    }
}
