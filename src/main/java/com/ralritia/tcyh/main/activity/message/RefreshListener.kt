package com.ralritia.tcyh.main.activity.message

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Pull to refresh in a chat loads older local messages, in the group chat or the one-to-one chat.
 */
internal class RefreshListener private constructor(
    private val activity: RxAppCompatActivity,
    private val loadMoreLocalMessage: () -> Unit
) : OnRefreshListener {

    constructor(activity: ChatGroupMessageActivity) : this(activity, { activity.loadMoreLocalMessage() })

    constructor(activity: ChatMessageActivity) : this(activity, { activity.loadMoreLocalMessage() })

    override fun onRefresh(it: RefreshLayout) {
        // Waits 600 ms before loading older local messages on the main thread; bindToLifecycle
        // drops the timer if the activity ends first.
        Observable.timer(600, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle())
            .subscribe(object : Consumer<Long> {
                override fun accept(l: Long) {
                    loadMoreLocalMessage()
                }

            })
    }
}
