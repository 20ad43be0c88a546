/*
 * Turns a view's clicks into an Observable that can be debounced, so rapid taps yield only the
 * last one.
 */
package com.ralritia.basemodule.provider.rx

import android.view.View
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 实现按钮快速多次点击只响应最后一个
 * 用法：
 * val btnPosibite = view.findViewById(R.id.btnPosibite) as Button
 * Observable.create(ButtonSingleClickSubScribe(btnPosibite))
 * .debounce(500, TimeUnit.MILLISECONDS)
 * .subscribe({ v ->
 *
 * }, { error ->
 *
 * })
 */
class ButtonSingleClickSubScribe(view:View):ObservableOnSubscribe<View> {
    /**
     * Stays null until subscribe runs, so earlier clicks are dropped. A later subscription
     * replaces it, so only the newest subscriber gets clicks.
     */
    private var mEmitter:ObservableEmitter<View>? = null

    init {
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View) {
                mEmitter?.onNext(p0)
            }

        })
    }

    override fun subscribe(emitter: ObservableEmitter<View>) {
        this.mEmitter = emitter
    }
}
