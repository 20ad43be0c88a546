package com.ralritia.tcyh.main.activity.message

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

internal class RefreshListener(private val activity: ChatGroupMessageActivity) : OnRefreshListener {
    override fun onRefresh(it: RefreshLayout) {
        // Waits 600 ms before loading older local messages; bindToLifecycle drops the timer if the
        // activity ends first.
        Observable.timer(600, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle())
            .subscribe(object : Consumer<Long> {
                override fun accept(l: Long) {
                    activity.loadMoreLocalMessage()
                }

            })
    }
}
