package com.ralritia.tcyh.main.activity.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.event.SelectDayEvent
import com.ralritia.tcyh.main.adapter.home.ToDoAdapter
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView
import com.ralritia.tcyh.util.DateUtils
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_to_do.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TodoActivity : BaseMvpActivity<HomeActivityPresenter>(), IHomeView {

    /**
     * Built on first use, so `mPresenter` must already be assigned when `initView` reaches the
     * adapter line.
     */
    private val toDoAdapter by lazy {
        ToDoAdapter(mPresenter.toDoList)
    }

    /**
     * Kept so that pull-to-refresh reloads the chosen day rather than today.
     */
    private var currSelectDay: String? = null

    override fun setContentLayoutId(): Int {
        return R.layout.activity_to_do
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // `Calendar.MONTH` is zero-based, so March gives 2, plus 1 makes the title "3月".
        setTitleText((Calendar.getInstance().get(Calendar.MONTH) + 1).toString() + "月")
        to_do_recycler_view.adapter = toDoAdapter
        to_do_recycler_view.layoutManager =
            LinearLayoutManager(this)
        to_do_refreshLayout.setOnRefreshListener {
            mPresenter.getToDoData(currSelectDay)
        }
        currSelectDay = DateUtils.getYearMonthDay(System.currentTimeMillis())
        mPresenter.getToDoData(currSelectDay)
    }

    override fun initPresenter() {
        mPresenter = HomeActivityPresenter(this)
        mPresenter.mRootView = this
    }

    /**
     * Runs on the main thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectDayEvent(selectDay: SelectDayEvent) {
        currSelectDay = selectDay.date
        mPresenter.getToDoData(currSelectDay)
    }

    override fun dataListRefresh() {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A type of 1 hides the empty placeholder and any other value shows it. The refresh spinner
     * closes one second later.
     */
    override fun setVisibility(type: Int) {
        if (type == 1) {
            empty_list_layout.visibility = View.GONE
        } else {
            empty_list_layout.visibility = View.VISIBLE
        }
        toDoAdapter.notifyDataSetChanged()
        to_do_refreshLayout.postDelayed({
            to_do_refreshLayout?.finishRefresh()
        }, 1000)
    }
}
