/*
 * Displays a PDF fetched from a URL passed in the intent, routed at "/order/pdf". Inside the
 * requestPermission callback for storage, it opens the URL stream on the IO scheduler and then, on
 * the main thread, sets the header title and loads the stream into the PDFView. The subscription
 * is kept in pdfDisposable and disposed in onDestroy.
 */
package com.ralritia.tcyh.main.activity.order

import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.barteksc.pdfviewer.PDFView
import com.ralritia.basemodule.ext.onClick
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import com.ralritia.tcyh.util.StringUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URL

@Route(path = "/order/pdf")
class PdfViewActivity : BaseMvpActivity<AuditCenterFragmentPresenter>(), IAuditCenterView {
    private var pdfDisposable: Disposable? = null

    override fun setContentLayoutId(): Int {
        return R.layout.activity_pdf_view
    }

    override fun initPresenter() {
        // The presenter gets this activity as both its lifecycle provider and its root view.
        mPresenter = AuditCenterFragmentPresenter().apply {
            this.lifecycleProvider = this@PdfViewActivity
            mRootView = this@PdfViewActivity
        }

    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).onClick {
            finish()
        }
        requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            var path = intent.extras?.getString("path")
            var name = intent.extras?.getString("name")
            // Without a "path" extra, no loading indicator is shown and nothing is loaded.
            if (path != null) {
                showLoading()
                // Open the remote PDF on the IO thread, render it on the main thread
                pdfDisposable = Observable.just("")
                        .map {
                            // openStream does blocking network I/O, which is why subscribeOn moves
                            // it to the IO scheduler. Any exception it throws goes to the error
                            // callback.
                            return@map URL(path).openStream()
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Both the success and error callbacks call dismissLoading, so the
                            // indicator closes either way.
                            dismissLoading()
                            var title = findViewById<TextView>(R.id.header_title)
                            // A missing "name" extra falls back to an empty string, with a limit
                            // of 14.
                            title.text = StringUtil.limitWithEllipsis(name ?: "", 14)
                            var pdfView = findViewById<PDFView>(R.id.pdf_view)
                            pdfView
                                    .fromStream(it)
                                    .spacing(10)//页面之间距离
                                    .load()
                        }, {
                            dismissLoading()
                        })
            }
        }
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy keeps a pending open from reaching the callbacks after
        // the activity is destroyed.
        pdfDisposable?.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }
}
