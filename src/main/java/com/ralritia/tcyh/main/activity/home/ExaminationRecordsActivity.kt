/*
 * Shows one patient's examination reports in a pull-to-refresh, load-more list, with an empty view
 * when there are none. start passes the patient id as an extra. initView reads it, builds the
 * adapter and list, wires both gestures to the presenter and asks for the first page. The view
 * callbacks setVisibility and dataListRefresh switch between list and empty view or reload the
 * rows, and each stops the spinners one second later.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Context
import android.content.Intent
import android.view.View
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.home.ExaminationReportsAdapter
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import kotlinx.android.synthetic.main.activity_common_recycle_layout.*

class ExaminationRecordsActivity : BaseMvpActivity<AuditCenterFragmentPresenter>(), IAuditCenterView {

    // Stays null when the activity was opened without the extra.
    var userId: String? = null
    var adapter: ExaminationReportsAdapter? = null

    companion object {
        private const val KEY_PATIENT_USER_ID = "patient_user_id"
        fun start(context: Context, userId: String) {
            context.startActivity(Intent(context, ExaminationRecordsActivity::class.java)
                    .apply { putExtra(KEY_PATIENT_USER_ID, userId) })
        }
    }

    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_common_recycle_layout
    }

    override fun initView() {
        // A missing extra leaves userId null, and every presenter call below then sends an empty
        // string instead.
        userId = intent.getStringExtra(KEY_PATIENT_USER_ID)
        setTitleText("检查报告")
        adapter = ExaminationReportsAdapter(this)
        adapter!!.isMore = true
        RecyclerViewUtil.initNoDecoration(this, rv_records, adapter!!)
        rv_records.addItemDecoration(SpacesItemDecoration(resources.getDp2Px(R.dimen.dp_10)))
        refresh.setOnRefreshListener {
            mPresenter.refreshExaminationRecordData(this, userId ?: "")
        }
        refresh.setOnLoadMoreListener {
            mPresenter.moreExaminationRecordData(this, userId ?: "")
        }
        // Runs after the listeners are set, so the first page loads without a pull.
        mPresenter.refreshExaminationRecordData(this, userId ?: "")

    }

    override fun setVisibility(type: Int) {
        // Type 0 hides the list, shows emptyLayout and clears the old rows, so stale reports never
        // reappear when the list is shown again.
        if (0 == type) {
            refresh.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
            adapter!!.data.clear()
            adapter!!.notifyDataSetChanged()
        } else {
            refresh.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }
        // Stop the refresh/load-more indicators after a short delay
        refresh.postDelayed(Runnable {
            refresh?.finishRefresh()
            refresh?.finishLoadMore()
        }, 1000)
    }

    override fun dataListRefresh() {
        // Replaces every row with the presenter's examinationList instead of appending, so the
        // adapter always mirrors that list.
        adapter!!.replaceData(mPresenter.examinationList)
        adapter!!.notifyDataSetChanged()
        refresh.postDelayed(Runnable {
            refresh?.finishRefresh()
            refresh?.finishLoadMore()
        }, 1000)
    }
}
