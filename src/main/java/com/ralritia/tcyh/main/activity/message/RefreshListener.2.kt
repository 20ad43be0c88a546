package com.ralritia.tcyh.main.activity.message

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class RefreshListener(private val activity: ChatMessageActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Waits 600 ms, then loads older local messages on the main thread. bindToLifecycle drops
        // the load once the activity's lifecycle ends.
        Observable.timer(600, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle()).subscribe {
                activity.loadMoreLocalMessage()
            }
    }
}
