/*
 * Shows the fragment's loading indicator as soon as the upload stream is subscribed, before any
 * image is sent.
 */
package com.ralritia.tcyh.user.fragment

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class UploadStartConsumer(
        val outer: InitViewAction
) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        outer.fragment.showLoading()
    }
}
