/*
 * Shows a patient list with pull-to-refresh and load-more, driven by a HomeActivityPresenter and
 * updated by its callbacks. initView gives the adapter the presenter's patientList, wires both
 * gestures to the presenter and starts a first load. It reads mPresenter, so initPresenter must
 * have assigned it first. The presenter answers through setVisibility, which swaps the empty
 * layout and the list, or through dataListRefresh, which redraws the adapter. Both callbacks end
 * any running refresh or load-more animation one second later.
 */
package com.ralritia.tcyh.main.activity.home

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.home.PatientAdapter
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView

/**
 * @Description 患者管理
 */
class PatientManagementActivity : BaseMvpActivity<HomeActivityPresenter>(),
    IHomeView {

    override fun setContentLayoutId(): Int = R.layout.activity_patient_management

    override fun initView() {
        setTitleText("患者列表")
        // dataListRefresh only notifies this adapter, so new data appears only if the adapter
        // reads the same list the presenter updates.
        patientAdapter = PatientAdapter(mPresenter.patientList)
        val myRecyclerView = findViewById<RecyclerView>(R.id.patient_recycler_view)
        RecyclerViewUtil.initNoDecoration(this, myRecyclerView, patientAdapter!!)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_patient).setOnRefreshListener {
            mPresenter.refreshPatientData()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_patient).setOnLoadMoreListener {
            mPresenter.morePatientData()
        }
        mPresenter.refreshPatientData()
    }


    override fun initPresenter() {
        mPresenter = HomeActivityPresenter(this)
        mPresenter.mRootView = this
    }

    /**
     * 控制页面空布局显示还是患者列表显示
     */
    override fun setVisibility(type: Int) {
        // Type 0 means there are no patients; any other value shows the list.
        if (type == 0) {
            findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.patient_recycler_view).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.empty_list_layout).visibility = View.GONE
            findViewById<RecyclerView>(R.id.patient_recycler_view).visibility = View.VISIBLE
        }
        // Both indicators are stopped after a fixed 1000 ms delay, whichever gesture started the
        // request; inside the callback the view is looked up again with ?.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_patient).postDelayed({
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_patient)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_patient)?.finishLoadMore()
        }, 1000)
    }
    private var patientAdapter: PatientAdapter? = null

    override fun dataListRefresh() {
        patientAdapter?.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_patient).postDelayed({
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_patient)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_patient)?.finishLoadMore()
        }, 1000)
    }

}
