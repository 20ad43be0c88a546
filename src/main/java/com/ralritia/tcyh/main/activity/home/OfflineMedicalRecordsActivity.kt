/*
 * Shows a patient's offline medical records as a paged list backed by
 * AuditCenterFragmentPresenter. The patient id arrives as an intent extra, and the first load,
 * pull-to-refresh and load-more all pass that id to the presenter. The presenter then calls back
 * setVisibility to switch between the list and the empty layout, or dataListRefresh to copy its
 * offlineMedicalRecordList into the adapter. Tapping a row reads the same position from the
 * presenter's list and opens the detail screen with that record's id.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.home.OfflineMedicalReportsShowBtnAdapter
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 患者的线下病历列表
 */
class OfflineMedicalRecordsActivity : BaseMvpActivity<AuditCenterFragmentPresenter>(),IAuditCenterView {
    companion object {
        private const val KEY_PATIENT_USER_ID = "patient_user_id"

        /**
         * Launches this screen for one patient; the id put here is the only extra initView reads.
         */
        fun start(context: Context,userId:String) {
            val starter = Intent(context, OfflineMedicalRecordsActivity::class.java).apply {
                putExtra(KEY_PATIENT_USER_ID,userId)
            }
            context.startActivity(starter)
        }
    }
    var userId: String? = null
    var adapter: OfflineMedicalReportsShowBtnAdapter? = null

    override fun setContentLayoutId(): Int = R.layout.activity_common_recycle_layout

    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        mPresenter.mRootView = this
    }

    override fun initView() {
        // If the extra is missing, userId stays null and each presenter call below receives an
        // empty string instead.
        userId = intent.getStringExtra(KEY_PATIENT_USER_ID)
        setTitleText("线下病历")
        adapter =
            OfflineMedicalReportsShowBtnAdapter(this)
        adapter?.isMore = true
        RecyclerViewUtil.initNoDecoration(
            this,
            findViewById(R.id.rv_records),
            adapter!!
        )

        val space = resources.getDp2Px(R.dimen.dp_10)

        // Adds spacing between rows, using the dp_10 dimension converted to pixels.
        findViewById<RecyclerView>(R.id.rv_records).addItemDecoration(
            SpacesItemDecoration(
                space
            )
        )

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            mPresenter.refreshOfflineMedicalRecordData(this,userId?:"")
        }

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            mPresenter.moreOfflineMedicalRecordData(this,userId?:"")
        }

        mPresenter.refreshOfflineMedicalRecordData(this,userId ?: "")

        adapter?.setOnItemClickListener { _, _, position ->

            val item=mPresenter.offlineMedicalRecordList[position]
            OfflineMedicalRecordDetailActivity.start(this,"${item.id}")
        }

    }
    /**
     * Type 0 means nothing to show, so the refresh layout is hidden and the adapter emptied; any
     * other value shows the list again.
     */
    override fun setVisibility(type: Int) {
        if (0 == type) {
            findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.VISIBLE
            adapter!!.data.clear()
            adapter!!.notifyDataSetChanged()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.GONE
        }
        // Both the refresh and load-more indicators are stopped one second later, whichever of
        // them started this request.
        findViewById<SmartRefreshLayout>(R.id.refresh).postDelayed({
            findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
        }, 1000)
    }
    override fun dataListRefresh() {
        // The adapter takes the presenter's whole current list, then the same one-second delayed
        // stop of both indicators follows.
        adapter!!.replaceData(mPresenter.offlineMedicalRecordList)
        adapter!!.notifyDataSetChanged()

        findViewById<SmartRefreshLayout>(R.id.refresh).postDelayed({
            findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
        }, 1000)
    }
}
