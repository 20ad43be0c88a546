/*
 * Shows door-service entries in a pull-to-refresh RecyclerView and has a title-bar action that
 * opens the add screen. initPresenter creates the presenter, whose doorService the adapter reads.
 * Both onResume and pull-to-refresh call getProjectComList. setVisibility, the IHomeView callback,
 * shows or hides the empty-state view, redraws the list and ends the refresh spinner.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Intent
import android.view.View
import android.widget.CheckedTextView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.constant.ZGEvent
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.home.DoorServiceAdapter
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView

/**
 *
 * @description 上门护理页面
 *
 */
class DoorServiceActivity  : BaseMvpActivity<HomeActivityPresenter>(), IHomeView {


    /**
     * Built on first read from mPresenter.doorService, so initPresenter must have run before the
     * adapter is first used.
     */
    private val doorServiceAdapter: DoorServiceAdapter by lazy (
        fun(): DoorServiceAdapter{
            return DoorServiceAdapter(mPresenter.doorService)
        }
    )

    override fun initPresenter() {
        mPresenter = HomeActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_door_service
    }

    override fun initView() {
        setTitleText("上门医护")
        findViewById<CheckedTextView>(R.id.right_title).apply {
            this.isChecked = true
        }
        setRightTitleClick(R.string.title_right_door_service){
            ZGEvent.track(this, ZGEvent.door_add_click_event)
            val intent =  Intent(this, DoorServiceAddOrEditActivity::class.java)
            // The add action always sends type 0 to the add/edit screen.
            intent.putExtra("type", 0)
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.door_service_recycler_view).apply {
            this.adapter = doorServiceAdapter
        }
        findViewById<RecyclerView>(R.id.door_service_recycler_view).apply {
            this.layoutManager = LinearLayoutManager(this@DoorServiceActivity)
        }

        // A pull gesture only asks the presenter to reload; the spinner is stopped later in
        // setVisibility.
        val refreshLayout = findViewById(R.id.door_service_smartRefreshLayout) as SmartRefreshLayout
        refreshLayout.setOnRefreshListener {
            mPresenter.getProjectComList()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is fetched again after coming back from the add
        // screen.
        mPresenter.getProjectComList()
    }

    override fun setVisibility(type: Int) {
        // A type of 0 shows the empty-list layout, and any other value hides it.
        when(type) {
            0 -> {
                findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.VISIBLE
            }
            else -> {
                findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.GONE
            }
        }

        doorServiceAdapter?.notifyDataSetChanged()
        // The spinner stops 1,000 ms after each callback, even when no pull started the refresh.
        findViewById<SmartRefreshLayout>(R.id.door_service_smartRefreshLayout).postDelayed({
            findViewById<SmartRefreshLayout>(R.id.door_service_smartRefreshLayout)?.finishRefresh()
        }, 1_000)
    }
}
